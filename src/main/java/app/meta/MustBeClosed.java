/*
 * Marks constructors and methods whose returned resource must be closed. With no Retention given,
 * the mark stays in class files only.
 */
package app.meta;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

@Documented
@Target({ElementType.CONSTRUCTOR, ElementType.METHOD})
public @interface MustBeClosed {

}
