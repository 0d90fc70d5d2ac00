/*
 * Accepts null or empty input, and otherwise only strings that java.net.URL can parse, so an
 * optional field left blank still passes.
 */
package no.cylatra.web.html.validator;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Accepts an empty value or a well-formed URL.
 */
public class UrlValidator implements Validator {
	public static final UrlValidator INSTANCE = new UrlValidator();

	@Override
	public boolean validate(String value) {
		if (value == null || value.isEmpty()) {
			return true;
		}
		try {
			// A missing or unknown protocol makes this constructor throw.
			new URL(value);
			return true;
		} catch (MalformedURLException ex) {
			return false;
		}
	}
}
