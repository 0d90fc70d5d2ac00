package no.cylatra.web.tools;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * String utilities.
 */
public class Strings {
	/**
	 * Escapes the characters that have a meaning in HTML text and attribute values. Null gives an
	 * empty string.
	 */
	public static String htmlSafe(String text) {
		if (text == null) {
			return "";
		}
		// The length is only a starting capacity; each escape makes the result longer.
		StringBuilder safe = new StringBuilder(text.length());
		for (char c : text.toCharArray()) {
			switch (c) {
			case '&': safe.append("&amp;"); break;
			case '<': safe.append("&lt;"); break;
			case '>': safe.append("&gt;"); break;
			case '"': safe.append("&quot;"); break;
			// Both quote kinds are escaped, so the result fits either attribute delimiter.
			case '\'': safe.append("&#39;"); break;
			default: safe.append(c);
			}
		}
		return safe.toString();
	}

	/** The stack trace of the exception as a string. */
	public static String fromException(Throwable ex) {
		StringWriter trace = new StringWriter();
		// The trace includes the causes, as printStackTrace writes them.
		ex.printStackTrace(new PrintWriter(trace));
		return trace.toString();
	}
}
