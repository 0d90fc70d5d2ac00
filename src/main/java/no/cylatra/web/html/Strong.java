/*
 * Builds a strong element holding the given child objects.
 */
package no.cylatra.web.html;

public class Strong extends Element<Strong> {
	public Strong(Object... children) {
		super("strong", children);
	}
}
