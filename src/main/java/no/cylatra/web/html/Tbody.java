/*
 * Builds a tbody element holding the given child objects.
 */
package no.cylatra.web.html;

public class Tbody extends Element<Tbody> {
	public Tbody(Object... children) {
		super("tbody", children);
	}
}
