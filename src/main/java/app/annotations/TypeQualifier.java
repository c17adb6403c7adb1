package app.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import or.b0;
import or.f0;
import or.g0;
import or.i0;
import or.s;

/**
 * TypeBound names this in f0, and this names StringValues and ValueRange, which name TypeMarker.
 */
@Documented
@f0({StringValues.class, ValueRange.class})
@b0(value = {s.STRING, s.PRIMITIVE})
@or.e_2(value = i0.CONSTRUCTOR_RESULT)
@g0(value = {i0.EXPLICIT_LOWER_BOUND, i0.EXPLICIT_UPPER_BOUND})
@Target({ElementType.TYPE_USE, ElementType.TYPE_PARAMETER})
@Retention(RetentionPolicy.RUNTIME)
public @interface TypeQualifier {
}
