/*
 * Builds a span element, either empty or wrapping one text string.
 */
package no.cylatra.web.html;

public class Span extends Element<Span> {
	public Span() {
		super("span");
	}

	public Span(String content) {
		super("span", new TextElement(content));
	}
}
