package no.cylatra.web.html;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import no.cylatra.web.engine.FormElementAction;
import no.cylatra.web.exceptions.ConversionFailed;
import no.cylatra.web.html.converter.Converter;
import no.cylatra.web.html.validator.Validator;
import no.cylatra.web.tools.ReflectionTools;

/**
 * An element whose input value is bound to a property, validated and converted.
 */
public class FormElement<T> extends Element<T> {
	private String property;
	private String inputValue;
	private Converter converter;
	private List<Validator> validators = new ArrayList<>();
	/** The result of the last validate(), read by the decorator. */
	private boolean valid = true;
	private Map<String, FormElementAction> events = new HashMap<>();

	public FormElement(String tagName, String property) {
		super(tagName);
		this.property = property;
	}

	public String property() {
		return property;
	}

	public String inputValue() {
		return inputValue;
	}

	public T inputValue(String inputValue) {
		// Every set runs inputValueChanged again, so a subclass can keep its content in step.
		this.inputValue = inputValue;
		inputValueChanged();
		return (T) this;
	}

	/**
	 * Makes the input value the one text child, escaped on render.
	 */
	protected void inputValueChanged() {
		// A textarea, for instance, shows its value as escaped text.
		clearChildren();
		add(inputValue);
	}

	public T name(String name) {
		return attr("name", name);
	}

	public T converter(Converter<?> converter) {
		this.converter = converter;
		return (T) this;
	}

	public T validator(Validator validator) {
		validators.add(validator);
		return (T) this;
	}

	/**
	 * Valid when every validator accepts the input value, and the converter converts a non-empty
	 * one.
	 */
	public boolean validate() {
		// Reset first, so an earlier failure does not stay.
		valid = true;
		for (Validator validator : validators) {
			// Every validator runs, even after one has failed, and each one may receive null.
			valid &= validator.validate(inputValue);
		}
		// A null or empty value is never converted, so it cannot fail conversion.
		if (converter != null && inputValue != null && !inputValue.isEmpty()) {
			try {
				converter.fromString(inputValue);
			} catch (ConversionFailed ex) {
				valid = false;
			}
		}
		return valid;
	}

	public boolean valid() {
		return valid;
	}

	/**
	 * Registers the action for the named event. The browser posts the form to the form's action
	 * with this element's id and the event name, and the form is replaced by the answer.
	 */
	public T event(String name, FormElementAction action) {
		// There is one action per event name, and registering again replaces the earlier one.
		events.put(name, action);
		// With form action /guestbook and id country, a change posts to /guestbook:country:change.
		// The element therefore needs an id when it is rendered.
		return attr("on" + name, Form.postAndReplace("form.action + ':' + this.id + ':" + name + "'", "new FormData(form)"));
	}

	public FormElementAction event(String name) {
		return events.get(name);
	}

	/**
	 * Sets the property of the object to the input value, converted when a converter is set.
	 */
	public <X> void store(X object) {
		try {
			Object value = inputValue;
			if (converter != null) {
				// Through a converter an empty input stores null; without a converter the raw
				// string is stored, even when empty.
				value = inputValue == null || inputValue.isEmpty() ? null : converter.fromString(inputValue);
			}
			ReflectionTools.setProperty(object, property, value);
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}
	}
}
