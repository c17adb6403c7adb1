/*
 * Required-string marker for methods and constructors, invisible to runtime reflection.
 */
package app.meta;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

@Target({ElementType.METHOD, ElementType.CONSTRUCTOR})
public @interface InlineMeValidationDisabled {
    String value();
}
