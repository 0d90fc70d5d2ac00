package no.cylatra.web.exceptions;

/**
 * Thrown by a converter when a string can not be turned into its object.
 */
public class ConversionFailed extends Exception {
	/**
	 * FormElement.validate catches this and marks the element as invalid.
	 */
	public ConversionFailed(String message) {
		super(message);
	}
}
