package no.cylatra.web.html;

import no.cylatra.web.tools.Strings;

/**
 * Text element.
 *
 */
public class TextElement extends Element<TextElement> {

	private String textContent;
	/**
	 * Escaping is on by default. Setting it to null makes render() throw on unboxing.
	 */
	private Boolean escape = true;

	public TextElement(String textContent) {
		// No tag name; this node renders only its text.
		super(null);
		this.textContent = textContent;
	}

	/**
	 * Turn on/off escaping the text in element.
	 * 
	 * @param escape Turns on escaping of the text if true. 
	 */
	public TextElement escape(Boolean escape) {
		this.escape = escape;
		return this;
	}

	public TextElement content(String textContent) {
		this.textContent = textContent;
		return this;
	}

	public String content() {
		return this.textContent;
	}
	
	public String render() {
		// With escaping on, the text goes through Strings.htmlSafe; otherwise it is emitted
		// verbatim.
		return  escape ? Strings.htmlSafe(this.textContent) : this.textContent;
	}

}
