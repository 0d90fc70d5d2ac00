package no.cylatra.web.engine;

import java.util.Arrays;

import javax.servlet.http.HttpServletRequest;

/**
 * The path of a request and its dynamic parts, which follow the path separated by ':'. For
 * instance "/guestbook:form:17:send" has the path "/guestbook" and the dynamic parts "form", "17"
 * and "send".
 */
public class Route {
	private String path;
	private String[] dynamics;

	public Route(HttpServletRequest request) {
		// The context path is cut off first, so /app/guestbook:form with context /app gives
		// /guestbook and form.
		String[] parts = request.getRequestURI().substring(request.getContextPath().length()).split(":");
		path = parts[0];
		// Without any ':' in the path, dynamics stays null rather than empty.
		if (parts.length > 1) {
			dynamics = Arrays.copyOfRange(parts, 1, parts.length);
		}
	}

	public String getPath() {
		return path;
	}

	/** The parts after the path, or null when there are none. */
	public String[] getDynamics() {
		return dynamics;
	}
}
