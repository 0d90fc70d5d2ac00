package no.cylatra.web.html.validator;

/**
 * Accepts or rejects the input value of a form element.
 */
public interface Validator {
	/**
	 * The value may be null or empty; true accepts it.
	 */
	boolean validate(String value);
}
