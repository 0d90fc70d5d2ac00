package no.cylatra.web.engine;

import javax.servlet.http.HttpServletRequest;

import no.cylatra.web.html.Form;

/**
 * Routes requests to controllers and prepares their forms.
 */
public interface LifeCycleListener {
	Route getRoute(HttpServletRequest request);

	/**
	 * @return false when the route is not handled, so the caller can handle the request in another way.
	 */
	boolean processRoute(Route route) throws Exception;

	/**
	 * Called for every non-null Form field of the controller before its template renders.
	 */
	void processForm(Controller controller, Form form, String formName);
}
