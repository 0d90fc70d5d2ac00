/*
 * Builds a script element with optional inline content, src and type attributes.
 */
package no.cylatra.web.html;

/**
 * Element for &lt;script&gt; tag.
 *
 */
public class Script extends Element<Script> {
	public Script() {
		super("script");
		// Forces an explicit closing tag even when there is no inline content.
		this.selfclosed(false);
	}
	
	public Script(String content) {
		this();
		// Escaping is off, so the inline script text is rendered as given rather than passed
		// through Strings.htmlSafe.
		add(new TextElement(content).escape(false));
	}
	
	public Script src(String src) {
		return attr("src", src);
	}
	
	public Script type(String type) {
		return attr("type", type);
	}
}
