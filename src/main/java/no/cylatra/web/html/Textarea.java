/*
 * Builds a textarea form element bound to the given property.
 */
package no.cylatra.web.html;

public class Textarea extends FormElement<Textarea> {
	public Textarea(String property) {
		super("textarea", property);
	}
	
}
