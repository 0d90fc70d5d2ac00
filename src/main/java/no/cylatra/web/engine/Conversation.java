package no.cylatra.web.engine;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * The state of the current request, kept per thread.
 */
public class Conversation {
	/**
	 * Outside a request a thread gets an empty conversation, so the getters return null instead of
	 * failing.
	 */
	private static final ThreadLocal<Conversation> current = ThreadLocal.withInitial(Conversation::new);

	private HttpServletRequest request;
	private HttpServletResponse response;
	private Controller controller;
	/** The database connections opened for controllers in this request */
	private List<java.sql.Connection> connections = new ArrayList<>();

	public static void begin(HttpServletRequest request, HttpServletResponse response) {
		// Each request gets a new conversation, so nothing from an earlier request on a pooled
		// thread carries over.
		Conversation conversation = new Conversation();
		conversation.request = request;
		conversation.response = response;
		current.set(conversation);
	}

	/** Closes the database connections opened in the request, and forgets it. */
	public static void end() {
		// Every connection gets a close, and one that fails does not stop the others.
		for (java.sql.Connection connection : current.get().connections) {
			try {
				connection.close();
			} catch (SQLException ignored) {
			}
		}
		// Removed so that a pooled thread does not keep the request after it ends.
		current.remove();
	}

	public static HttpServletRequest getRequest() {
		return current.get().request;
	}

	public static HttpServletResponse getResponse() {
		return current.get().response;
	}

	public static Controller getController() {
		return current.get().controller;
	}

	public static void setController(Controller controller) {
		current.get().controller = controller;
	}

	/** The locale of the request, or the default locale outside a request. */
	public static Locale getLookupLocale() {
		HttpServletRequest request = getRequest();
		return request != null ? request.getLocale() : Locale.getDefault();
	}

	static void addConnection(java.sql.Connection connection) {
		// The connections are closed in end, in the order they were added.
		current.get().connections.add(connection);
	}
}
