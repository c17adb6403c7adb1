/*
 * Meta-annotation for annotation types that lists modifiers required on annotated elements. It is
 * kept in class files, not at runtime.
 */
package app.meta;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import javax.lang.model.element.Modifier;

@Documented
@Retention(RetentionPolicy.CLASS)
@Target(ElementType.ANNOTATION_TYPE)
public @interface RequiredModifiers {
    com.google.errorprone.annotations.Modifier[] modifier() default {};

    /**
     * Older form taking javax.lang.model modifiers. modifier(), which takes Error Prone's
     * Modifier, is the non-deprecated element.
     */
    @Deprecated
    Modifier[] value() default {};
}
