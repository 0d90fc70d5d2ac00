package no.cylatra.web.html;

/**
 * An &lt;input&gt; element of the given type.
 */
public class Input<T> extends FormElement<T> {
	public Input(String type, String property) {
		// input is a void tag, so it renders self-closed.
		super("input", property);
		this.attr("type", type);
	}

	public T value(String value) {
		return inputValue(value);
	}

	/**
	 * An input has no text child, so the value does not change its content.
	 */
	@Override
	protected void inputValueChanged() {
	}
}
