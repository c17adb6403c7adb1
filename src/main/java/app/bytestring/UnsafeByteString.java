/*
 * Kotlin opt-in marker: using a declaration that carries it without opting in is a compile error
 * showing the message below.
 */
package app.bytestring;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import kotlin.RequiresOptIn;
import kotlin.annotation.AnnotationRetention;
import kotlin.annotation.MustBeDocumented;

/**
 * Java CLASS and Kotlin BINARY retention both keep it in class files but not for reflection.
 */
@Documented
@Retention(RetentionPolicy.CLASS)
@RequiresOptIn(level = RequiresOptIn.Level.ERROR, message = "This is a unsafe API and its use may corrupt the data stored in a byte string. "
        + "Make sure you fully read and understand documentation of the declaration that is marked as an unsafe API.")
@MustBeDocumented
@kotlin.annotation.Retention(AnnotationRetention.BINARY)
public @interface UnsafeByteString {
}
