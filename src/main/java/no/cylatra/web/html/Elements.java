package no.cylatra.web.html;

import java.util.ArrayList;

/**
 * A list of elements.
 */
public class Elements extends ArrayList<Element> {
	/** Sets the attribute on each element. */
	public Elements attr(String name, Object value) {
		// Sets the attribute on every element, and a null value removes it from each.
		forEach(element -> element.attr(name, value));
		return this;
	}

	/** The first element, or null when there is none. */
	public Element first() {
		return isEmpty() ? null : get(0);
	}
}
