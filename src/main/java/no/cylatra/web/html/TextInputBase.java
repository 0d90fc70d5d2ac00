/*
 * Base for text-like inputs, created as type text, whose value attribute follows the input value.
 */
package no.cylatra.web.html;

public abstract class TextInputBase<InputSubtype> extends Input<InputSubtype> {
	public TextInputBase(String property) {
		super("text", property);
	}
	protected void inputValueChanged() {
		this.attr("value", this.inputValue());
	}
	
}
