package no.cylatra.web.html.decorator;

import no.cylatra.web.html.Form;

/**
 * Decorates a form before it is rendered, for instance with CSS classes.
 */
public interface Decorator {
	/**
	 * Called by Form.decorate after names and ids are set.
	 */
	void decorate(Form form);
}
