/*
 * Builds a p element from a single text string or from arbitrary child objects.
 */
package no.cylatra.web.html;

public class P extends Element<P> {
	public P(String content) {
		super("p");
		add(new TextElement(content));
	}

	public P(Object... children) {
		super("p", children);
	}
}
