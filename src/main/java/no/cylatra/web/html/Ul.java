/*
 * Builds a ul list element holding the given child objects.
 */
package no.cylatra.web.html;

public class Ul extends Element<Ul> {
	public Ul(Object... children) {
		super("ul", children);
	}	
}
