/*
 * Declares a nickname for @Nonnull(when = UNKNOWN) on fields, methods and parameters, so a marked
 * element opts out of any non-null default and tools treat its nullness as unknown.
 */
package annotations2;

import com.google.common.annotations.GwtCompatible;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import javax.annotation.Nonnull;
import javax.annotation.meta.TypeQualifierNickname;
import javax.annotation.meta.When;

@Nonnull(when = When.UNKNOWN)
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.METHOD, ElementType.PARAMETER})
@GwtCompatible
@TypeQualifierNickname
@interface ParametricNullness {}
