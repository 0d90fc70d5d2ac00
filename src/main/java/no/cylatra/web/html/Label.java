package no.cylatra.web.html;

public class Label extends Element<Label> {
	/**
	 * The text is wrapped in a TextElement, so it is escaped on render.
	 */
	public Label(String text) {
		super("label", new TextElement(text));
	}

	/** Points the for attribute at the element's id. */
	public Label labelFor(Element<?> element) {
		// The id is read now, so an id set later is not picked up.
		return attr("for", element.id());
	}
}
