package no.cylatra.web.tools;

import java.lang.reflect.Method;

/**
 * Reads and writes bean properties through their getters and setters, or public fields.
 */
public class ReflectionTools {
	/** The value of getX() or isX(), else of the public field x. */
	public static Object getProperty(Object object, String property) throws Exception {
		String name = capitalize(property);
		// getX wins over isX; when neither exists, the public field is read.
		for (String getter : new String[] { "get" + name, "is" + name }) {
			try {
				return object.getClass().getMethod(getter).invoke(object);
			} catch (NoSuchMethodException ignored) {
			}
		}
		// Throws NoSuchFieldException when there is neither a getter nor a public field.
		return object.getClass().getField(property).get(object);
	}

	/** Calls setX(value), else sets the public field x. */
	public static void setProperty(Object object, String property, Object value) throws Exception {
		String setter = "set" + capitalize(property);
		for (Method method : object.getClass().getMethods()) {
			// The first one-argument setX found is used, whatever its parameter type; a mismatched
			// value makes invoke throw.
			if (method.getName().equals(setter) && method.getParameterCount() == 1) {
				method.invoke(object, value);
				return;
			}
		}
		object.getClass().getField(property).set(object, value);
	}

	private static String capitalize(String property) {
		// "name" gives "Name"; an empty property throws StringIndexOutOfBoundsException.
		return property.substring(0, 1).toUpperCase() + property.substring(1);
	}
}
