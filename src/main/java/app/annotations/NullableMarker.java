package app.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import or.b0;
import or.f0;
import or.i0;
import or.q;
import or.s;

/**
 * Empty Target as with Marker; the shown code uses it only as a class literal.
 */
@b0(s.NULL)
@or.e_2(value = i0.LOWER_BOUND, types = Void.class)
@f0({})
@or.h_2
@q
@Target({})
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface NullableMarker {
}
