/*
 * Declares a Checker Framework lock qualifier, a subtype of GuardedByUnknown, with an optional
 * integer index.
 */
package app.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.checkerframework.framework.qual.SubtypeOf;
import org.checkerframework.framework.qual.TargetLocations;
import org.checkerframework.framework.qual.TypeUseLocation;

/**
 * TargetLocations narrows the broad TYPE_USE target to receivers, parameters and return types
 * only.
 */
@Documented
@SubtypeOf(GuardedByUnknown.class)
@TargetLocations(value = {TypeUseLocation.RECEIVER, TypeUseLocation.PARAMETER, TypeUseLocation.RETURN})
@Target(ElementType.TYPE_USE)
@Retention(RetentionPolicy.RUNTIME)
public @interface GuardSatisfied {
    // Omitting value yields -1, so an explicit -1 cannot be told apart from unset.
    int value() default -1;
}
