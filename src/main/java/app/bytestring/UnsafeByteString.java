package app.bytestring;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import ln.d1_2;

import mn.c_2;
import mn.e_2;

/**
 * CLASS retention keeps this marker in class files but out of runtime reflection.
 */
@Documented
@Retention(RetentionPolicy.CLASS)
@d1_2(level = d1_2.a_2.ERROR, message = "This is a unsafe API and its use may corrupt the data stored in a byte string. "
        + "Make sure you fully read and understand documentation of the declaration that is marked as an unsafe API.")
@c_2
@e_2(mn.a_2.BINARY)
public @interface UnsafeByteString {
}
