package app.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.checkerframework.framework.qual.InvisibleQualifier;
import org.checkerframework.framework.qual.SubtypeOf;

/**
 * An empty Target list lets no declaration carry this; others refer to LockHeld.class instead.
 */
@SubtypeOf(LockPossiblyHeld.class)
@InvisibleQualifier
@Target({})
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface LockHeld {
}
