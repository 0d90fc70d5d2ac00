/*
 * Builds a td cell holding the given child objects.
 */
package no.cylatra.web.html;

public class Td extends Element<Td> {
	public Td(Object... children) {
		super("td", children);
	}
}
