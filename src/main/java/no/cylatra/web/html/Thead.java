/*
 * Builds a thead element holding the given child objects.
 */
package no.cylatra.web.html;

public class Thead extends Element<Thead> {
	public Thead(Object... children) {
		super("thead", children);
	}
}
