/*
 * Declares an annotation for fields, kept at run time so reflective code can read its format,
 * ifnull and signed attributes.
 */
package no.cylatra.web.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a field as an input.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Input {
    String format() default "";
    /**
     * Unlike format, this defaults to a non-empty marker string.
     */
    String ifnull() default "#null#";
    boolean signed() default false;
}
