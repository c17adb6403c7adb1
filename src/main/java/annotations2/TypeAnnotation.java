package annotations2;

import hn.g_2;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Retained at runtime so reflection can read it; applies to type declarations only.
 */
@g_2
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
@jn.d_2({ElementType.FIELD, ElementType.METHOD, ElementType.PARAMETER})
@eb.b_2
@interface TypeAnnotation {}
