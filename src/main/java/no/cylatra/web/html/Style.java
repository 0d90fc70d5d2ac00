/*
 * Builds a style element from child objects, with an optional type attribute.
 */
package no.cylatra.web.html;

/**
 * &lt;style&gt; element
 *
 */
public class Style extends Element<Style> {
	public Style(Object... children) {
		super("style", children);
	}
	
	public Style type(String type) {
		return attr("type", type);
	}
}
