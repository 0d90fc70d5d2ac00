package no.cylatra.web.engine;

import no.cylatra.web.html.FormElement;

/**
 * The action of an event, such as change, of a form element.
 */
public interface FormElementAction {
	/**
	 * Runs on the server when the browser posts the element's event.
	 */
	void event(FormElement element) throws Exception;
}
