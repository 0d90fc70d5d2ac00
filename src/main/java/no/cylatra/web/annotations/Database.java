package no.cylatra.web.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Declares the database connection used by a type or field.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.FIELD})
public @interface Database {
    /** The name of the connection, as defined in the JNDI namespace */
    String value() default "";
    /** The name of the connection, as defined in the JNDI namespace */
    String name() default "";
    /** Automatic commit-handling. This is enabled by default */
    boolean autocommit() default true;
}
