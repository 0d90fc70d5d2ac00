package no.cylatra.web.html.converter;

import no.cylatra.web.exceptions.ConversionFailed;

/**
 * Converts the input value of a form element to an object and back.
 */
public interface Converter<T> {
	/**
	 * Throwing ConversionFailed makes FormElement.validate mark the element as invalid.
	 */
	T fromString(String value) throws ConversionFailed;

	String fromObject(T object);
}
