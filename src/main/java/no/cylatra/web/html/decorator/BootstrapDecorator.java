/*
 * Walks every form element of the form once. Submit buttons get "btn btn-primary", radio groups
 * get nothing extra, and all others get "form-control". Any element whose last validate failed
 * gets "is-invalid".
 */
package no.cylatra.web.html.decorator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import no.cylatra.web.html.Element;
import no.cylatra.web.html.Form;
import no.cylatra.web.html.FormElement;
import no.cylatra.web.html.Radiogroup;
import no.cylatra.web.html.Submit;

/**
 * Gives form elements the CSS classes of Bootstrap, and marks those that failed validation.
 */
public class BootstrapDecorator implements Decorator {
	/**
	 * Holds no state, so one instance serves every form.
	 */
	public static final BootstrapDecorator INSTANCE = new BootstrapDecorator();

	@Override
	public void decorate(Form form) {
		form.findRecursive(FormElement.class).forEach(element -> {
			if (element instanceof Submit) {
				cssClass(element, "btn", true);
				cssClass(element, "btn-primary", true);
			} else if (!(element instanceof Radiogroup)) {
				cssClass(element, "form-control", true);
			}
			// Also removes the mark from a valid element, so a second decoration after a
			// correction clears it.
			cssClass(element, "is-invalid", !element.valid());
		});
	}

	/** Adds the class once, or removes it. */
	private void cssClass(Element<?> element, String cssClass, boolean on) {
		List<String> classes = new ArrayList<>();
		if (element.attr("class") != null) {
			classes.addAll(Arrays.asList(element.attr("class").split(" ")));
		}
		// Removing first keeps the class from repeating. For example, "x btn" with btn on stays "x
		// btn".
		classes.remove(cssClass);
		if (on) {
			classes.add(cssClass);
		}
		// With no class left, the attribute is dropped.
		element.attr("class", classes.isEmpty() ? null : String.join(" ", classes));
	}
}
