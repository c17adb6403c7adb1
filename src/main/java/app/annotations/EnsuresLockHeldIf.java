package app.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Repeatable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.checkerframework.framework.qual.ConditionalPostconditionAnnotation;
import org.checkerframework.framework.qual.InheritedAnnotation;

/**
 * Repeatable like EnsuresLockHeld, so several checks may sit on one method or constructor.
 */
@Documented
@InheritedAnnotation
@ConditionalPostconditionAnnotation(
        qualifier = LockHeld.class
)
@Target({ElementType.METHOD, ElementType.CONSTRUCTOR})
@Retention(RetentionPolicy.RUNTIME)
@Repeatable(EnsuresLockHeldIf.List.class)
public @interface EnsuresLockHeldIf {
    // Both elements lack defaults, so every use must give expression strings and a result.
    String[] expression();
    boolean result();

    // Must stay compatible with EnsuresLockHeldIf's targets and retention, or Repeatable will not
    // compile.
    @Documented
    @InheritedAnnotation
    @ConditionalPostconditionAnnotation(
            qualifier = LockHeld.class
    )
    @Target({ElementType.METHOD, ElementType.CONSTRUCTOR})
    @Retention(RetentionPolicy.RUNTIME)
    public @interface List {
        EnsuresLockHeldIf[] value();
    }
}
