package no.cylatra.web.html;

/**
 * Element corresponing to &lt;option&gt; tag for select elements.
 *
 */
public class Option extends Element<Option> {

	public Option(Object... children) {
		super("option", children);
	}

	/**
	 * The value attribute is always set; a null label leaves the option with no text child.
	 */
	public Option(String value, String label) {
		super("option");
		this.attr("value", value);
		// Wrapping the label in a TextElement means it is HTML-escaped when rendered.
		if (label != null) {
			this.add(new TextElement(label));
		}
	}

	/**
	 * Set or clear the selected attribute of this option.
	 * 
	 * @param selected
	 *            Whether the option is selected.
	 * @return Option object to allow chaining.
	 */
	public Option selected(boolean selected) {
		if (selected) {
			this.attr("selected", "selected");
		} else {
			this.removeAttr("selected");
		}
		return this;
	}

}
