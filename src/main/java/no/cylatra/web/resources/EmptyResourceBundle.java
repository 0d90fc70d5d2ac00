package no.cylatra.web.resources;

import java.util.Collections;
import java.util.Enumeration;
import java.util.ResourceBundle;

/**
 * A bundle with no keys, used where no bundle is found.
 */
public class EmptyResourceBundle extends ResourceBundle {
	@Override
	protected Object handleGetObject(String key) {
		// Null makes ResourceBundle.getObject throw MissingResourceException, as for any absent
		// key.
		return null;
	}

	@Override
	public Enumeration<String> getKeys() {
		return Collections.emptyEnumeration();
	}
}
