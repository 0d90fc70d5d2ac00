package no.cylatra.web.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Defines a controller class.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Page {
	/** Http Path */
	String path() default "";
	/** Page title */
	String title() default "";
	/** The content-type of the page */
	String contentType() default "text/html";
	
	/**
	 * Empty by default; only the path, title and content-type have shown defaults besides this
	 * one.
	 */
	String filename() default "";
}
