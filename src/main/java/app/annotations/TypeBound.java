package app.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import or.f0;
import or.g0;
import or.i0;

/**
 * Allowed on type uses and type parameters; it has no elements, so it carries no data.
 */
@Documented
@f0(TypeQualifier.class)
@g0(value = {i0.EXPLICIT_LOWER_BOUND, i0.EXPLICIT_UPPER_BOUND})
@Target({ElementType.TYPE_USE, ElementType.TYPE_PARAMETER})
@Retention(RetentionPolicy.RUNTIME)
public @interface TypeBound {
}
