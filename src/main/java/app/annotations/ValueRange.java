package app.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import or.f0;
import or.g0;
import or.i0;

@Documented
@f0(TypeMarker.class)
@g0(value = {i0.RECEIVER, i0.PARAMETER, i0.RETURN})
@Target(ElementType.TYPE_USE)
@Retention(RetentionPolicy.RUNTIME)
public @interface ValueRange {
    // Omitting value yields -1, so an explicit -1 cannot be told apart from unset.
    int value() default -1;
}
