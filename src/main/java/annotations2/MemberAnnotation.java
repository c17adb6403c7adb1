package annotations2;

import hn.g_2;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import jn.e_2;

/**
 * Retained at runtime and limited to fields, methods and parameters, never types.
 */
@g_2(when = jn.g_2.UNKNOWN)
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.METHOD, ElementType.PARAMETER})
@eb.b_2
@e_2
@interface MemberAnnotation {}
