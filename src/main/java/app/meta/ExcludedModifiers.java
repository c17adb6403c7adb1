package app.meta;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Sibling of ClassModifiers for annotation types: names the modifiers that a declaration
 * carrying the annotated type must not have (FinalVariable excludes FINAL).
 */
@Documented
@Retention(RetentionPolicy.CLASS)
@Target(ElementType.ANNOTATION_TYPE)
public @interface ExcludedModifiers {
    ModifierType[] modifier() default {};
}
