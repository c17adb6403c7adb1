/*
 * Marks fields, parameters and local variables that are meant to be reassigned. It is kept at
 * runtime, and Error Prone's IncompatibleModifiers rejects using it together with final.
 */
package app.meta;

import com.google.errorprone.annotations.IncompatibleModifiers;
import com.google.errorprone.annotations.Modifier;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.PARAMETER, ElementType.LOCAL_VARIABLE})
@IncompatibleModifiers(modifier = Modifier.FINAL)
public @interface Var {

}
