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
 * Repeatable, so several Tags on one method or constructor are gathered into TagsContainer.
 */
@Documented
@InheritedAnnotation
@PostconditionAnnotation(
        qualifier = Marker.class
)
@Target({ElementType.METHOD, ElementType.CONSTRUCTOR})
@Retention(RetentionPolicy.RUNTIME)
@Repeatable(Tags.TagsContainer.class)
public @interface Tags {
    String[] value();

    // Keep these targets and retention compatible with Tags, or the Repeatable declaration fails
    // to compile.
    @Documented
    @InheritedAnnotation
    @PostconditionAnnotation(
            qualifier = Marker.class
    )
    @Target({ElementType.METHOD, ElementType.CONSTRUCTOR})
    @Retention(RetentionPolicy.RUNTIME)
    public @interface TagsContainer {
        Tags[] value();
    }
}
