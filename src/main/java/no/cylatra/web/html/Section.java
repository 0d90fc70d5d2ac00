/*
 * Builds a section element holding the given child objects.
 */
package no.cylatra.web.html;

public class Section extends Element<Section> {
	public Section(Object... children) {
		super("section", children);
	}
}
