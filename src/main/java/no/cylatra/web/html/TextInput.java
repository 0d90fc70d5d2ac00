/*
 * Plain text input field that keeps the base class type "text".
 */
package no.cylatra.web.html;

public class TextInput extends TextInputBase<TextInput> {
	public TextInput(String property) {
		super(property);
	}

}
