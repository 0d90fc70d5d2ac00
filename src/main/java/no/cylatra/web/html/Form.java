package no.cylatra.web.html;

import java.util.Map;
import java.util.stream.Collectors;

import no.cylatra.web.html.decorator.Decorator;

/**
 * A &lt;form&gt; posted to its action. It names its form elements after their properties, loads
 * and validates their input values, and is decorated before it is rendered.
 */
public class Form extends Element<Form> {
	private Decorator decorator;
	private boolean ajax;

	public Form(Object... children) {
		super("form", children);
		// Forms post by default, and attr("method", ...) changes that.
		this.attr("method", "post");
	}

	public String action() {
		return attr("action");
	}

	public Form action(String action) {
		return attr("action", action);
	}

	public Decorator decorator() {
		return decorator;
	}

	public Form decorator(Decorator decorator) {
		this.decorator = decorator;
		return this;
	}

	/**
	 * Names every form element after its property, and gives it the property as id when it has
	 * none. Then the decorator decorates the form.
	 */
	public void decorate() {
		// Elements without a property are left alone. For the others the name is always
		// overwritten with the property.
		findRecursive(FormElement.class).filter(element -> element.property() != null).forEach(element -> {
			element.name(element.property());
			if (element.id() == null) {
				// An id that was set explicitly is kept.
				element.id(element.property());
			}
		});
		if (decorator != null) {
			decorator.decorate(this);
		}
	}

	/**
	 * Sets the input value of every form element to the argument named after its property.
	 * 
	 * @return Whether all form elements validate, or true when validate is false.
	 */
	public boolean load(Map<String, String> args, boolean validate) {
		boolean valid = true;
		for (FormElement<?> element : findRecursive(FormElement.class).collect(Collectors.toList())) {
			if (element.property() == null) {
				continue;
			}
			// A missing argument sets the value to null, which clears any earlier value.
			element.inputValue(args.get(element.property()));
			if (validate) {
				// &= keeps validating after a failure, so each element records its own valid flag
				// for the decorator.
				valid &= element.validate();
			}
		}
		return valid;
	}

	public boolean isAjax() {
		return ajax;
	}

	/**
	 * An ajax form is posted by script with the clicked button, and replaced by the answer.
	 */
	public Form ajax(boolean ajax) {
		this.ajax = ajax;
		// event.submitter adds the clicked button to the data, and return false stops the normal
		// post. Turning ajax off removes the handler.
		return attr("onsubmit", ajax ? postAndReplace("form.action", "new FormData(form, event.submitter)") + " return false;" : null);
	}

	/**
	 * One line of script that posts the form data of the element's form to the url, then
	 * replaces the form with the answer, so a script in the answer runs.
	 */
	static String postAndReplace(String url, String formData) {
		// url and formData are inserted as script expressions, not as quoted strings. The form is
		// found from this, so the handler must sit on the form or inside it.
		return "var form = this.closest('form'); fetch(" + url + ", {method: 'post', body: new URLSearchParams(" + formData + ")})"
				+ ".then(function (answer) { return answer.text(); })"
				+ ".then(function (html) { form.replaceWith(document.createRange().createContextualFragment(html)); });";
	}
}
