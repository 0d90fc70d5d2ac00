/*
 * Builds a tr row holding the given child objects.
 */
package no.cylatra.web.html;

public class Tr extends Element<Tr> {
	public Tr(Object... children) {
		super("tr", children);
	}
}
