package no.cylatra.web.html;

/**
 * Radio button element used inside a {@link Radiogroup}.
 * 
 *
 */
public class Radio extends Element<Radio> {
	/**
	 * The label becomes a Label child of the input, so it renders inside the radio element.
	 */
	public Radio(String value, String label) {
		super("input");
		this.attr("type", "radio");
		this.attr("value", value);
		// Radiogroup.setIdAndLabelFor looks up this Label through select("label").
		this.add(new Label(label));
	}

	/**
	 * Set radio button checked
	 * 
	 * @param checked
	 *            Boolean value if the radio button is checked or not.
	 * @return Radio object to allow chaining.
	 */
	public Radio checked(boolean checked) {
		if (checked) {
			this.attr("checked", "checked");
		} else {
			this.removeAttr("checked");
		}
		return this;
	}

}
