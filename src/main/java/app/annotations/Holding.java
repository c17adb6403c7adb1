/*
 * Declares a call precondition for methods and constructors: each listed expression must have the
 * LockHeld qualifier before the call.
 */
package app.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.checkerframework.framework.qual.PreconditionAnnotation;

@Documented
@PreconditionAnnotation(
        qualifier = LockHeld.class
)
@Target({ElementType.METHOD, ElementType.CONSTRUCTOR})
@Retention(RetentionPolicy.RUNTIME)
public @interface Holding {
    // Each string is a Java expression for a lock; there is no default, so every use must list
    // one.
    String[] value();
}
