package app.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Repeatable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.checkerframework.framework.qual.InheritedAnnotation;
import org.checkerframework.framework.qual.PostconditionAnnotation;

/**
 * Repeatable, so several of these on one method or constructor are gathered into
 * EnsuresLockHeld.List.
 */
@Documented
@InheritedAnnotation
@PostconditionAnnotation(
        qualifier = LockHeld.class
)
@Target({ElementType.METHOD, ElementType.CONSTRUCTOR})
@Retention(RetentionPolicy.RUNTIME)
@Repeatable(EnsuresLockHeld.List.class)
public @interface EnsuresLockHeld {
    String[] value();

    // Keep these targets and retention compatible with EnsuresLockHeld, or the Repeatable
    // declaration fails to compile.
    @Documented
    @InheritedAnnotation
    @PostconditionAnnotation(
            qualifier = LockHeld.class
    )
    @Target({ElementType.METHOD, ElementType.CONSTRUCTOR})
    @Retention(RetentionPolicy.RUNTIME)
    public @interface List {
        EnsuresLockHeld[] value();
    }
}
