/*
 * Declares a type-level annotation that, through TypeQualifierDefault, makes fields, method
 * returns and parameters inside an annotated type count as non-null for JSR-305 aware tools.
 */
package annotations2;

import com.google.common.annotations.GwtCompatible;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import javax.annotation.Nonnull;
import javax.annotation.meta.TypeQualifierDefault;

@Nonnull
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
@TypeQualifierDefault({ElementType.FIELD, ElementType.METHOD, ElementType.PARAMETER})
@GwtCompatible
@interface ElementTypesAreNonnullByDefault {}
