/*
 * Builds a title element containing one text string.
 */
package no.cylatra.web.html;

public class Title extends Element<Title> {
	public Title(String content) {
		super("title", new TextElement(content));
	}
}
