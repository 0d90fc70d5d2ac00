/*
 * Builds a pre element; the string constructor wraps its text in a TextElement and delegates.
 */
package no.cylatra.web.html;

public class Pre extends Element<Pre> {
	public Pre(Object... children) {
		super("pre", children);
	}

	public Pre(String content) {
		this(new TextElement(content));
	}
}
