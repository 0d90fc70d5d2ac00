/*
 * Makes ResourceBundle lookups read .properties files as UTF-8. For the java.properties format it
 * opens the locale's bundle resource through the given loader and parses it with a UTF-8 reader;
 * the java.class format goes to the default Control.
 */
package no.cylatra.web.resources;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

/**
 * Reads .properties bundles as UTF-8 instead of ISO-8859-1.
 */
public class UTF8Control extends ResourceBundle.Control {
	public static final UTF8Control INSTANCE = new UTF8Control();

	@Override
	public ResourceBundle newBundle(String baseName, Locale locale, String format, ClassLoader loader, boolean reload) throws IllegalAccessException, InstantiationException, IOException {
		if (!"java.properties".equals(format)) {
			return super.newBundle(baseName, locale, format, loader, reload);
		}
		InputStream stream = loader.getResourceAsStream(toResourceName(toBundleName(baseName, locale), "properties"));
		if (stream == null) {
			// Null lets getBundle move on to the next candidate locale.
			return null;
		}
		try (InputStreamReader reader = new InputStreamReader(stream, StandardCharsets.UTF_8)) {
			return new PropertyResourceBundle(reader);
		}
	}
}
