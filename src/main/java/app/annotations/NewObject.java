package app.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.checkerframework.framework.qual.DefaultFor;
import org.checkerframework.framework.qual.LiteralKind;
import org.checkerframework.framework.qual.QualifierForLiterals;
import org.checkerframework.framework.qual.SubtypeOf;
import org.checkerframework.framework.qual.TargetLocations;
import org.checkerframework.framework.qual.TypeUseLocation;

/**
 * GuardedByBottom names this in SubtypeOf, and this names GuardedBy and GuardSatisfied, which
 * name GuardedByUnknown.
 */
@Documented
@SubtypeOf({GuardedBy.class, GuardSatisfied.class})
@QualifierForLiterals(value = {LiteralKind.STRING, LiteralKind.PRIMITIVE})
@DefaultFor(value = TypeUseLocation.CONSTRUCTOR_RESULT)
@TargetLocations(value = {TypeUseLocation.EXPLICIT_LOWER_BOUND, TypeUseLocation.EXPLICIT_UPPER_BOUND})
@Target({ElementType.TYPE_USE, ElementType.TYPE_PARAMETER})
@Retention(RetentionPolicy.RUNTIME)
public @interface NewObject {
}
