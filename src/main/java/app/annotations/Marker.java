package app.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import or.f0;
import or.q;

/**
 * An empty Target list lets no declaration carry this; others refer to Marker.class instead.
 */
@f0(NullableMarker.class)
@q
@Target({})
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface Marker {
}
