package app.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import or.f0;
import or.h0_2;
import or.i0;
import or.k0;
import or.r;

/**
 * Unlike ValueRange, this may also annotate type parameters, not only type uses.
 */
@Documented
@f0(TypeMarker.class)
@or.e_2(typeKinds = {h0_2.BOOLEAN, h0_2.BYTE, h0_2.CHAR, h0_2.DOUBLE, h0_2.FLOAT, h0_2.INT, h0_2.LONG, h0_2.SHORT},
        types = {String.class, Void.class}, value = {i0.EXCEPTION_PARAMETER, i0.UPPER_BOUND})
@or.h_2
@k0(types = String.class, typeKinds = {h0_2.BOOLEAN, h0_2.BYTE, h0_2.CHAR, h0_2.DOUBLE, h0_2.FLOAT, h0_2.INT, h0_2.LONG, h0_2.SHORT})
@Target({ElementType.TYPE_USE, ElementType.TYPE_PARAMETER})
@Retention(RetentionPolicy.RUNTIME)
public @interface StringValues {
    // Empty by default, so a bare @StringValues lists no strings at all.
    @r
    String[] value() default {};
}
