package no.cylatra.web.html;

import java.util.List;
import java.util.function.Function;
import java.util.function.Supplier;

import no.cylatra.web.exceptions.ConversionFailed;
import no.cylatra.web.html.converter.Converter;
import no.cylatra.web.tools.ReflectionTools;

/**
 * A div holding one Radio per choice. Choices come from a supplier, so refresh() picks up the
 * current list.
 */
public class Radiogroup<T> extends FormElement<Radiogroup> {
	private Supplier<List<T>> choices;
	private Function<T, String> radioValue;
	private Function<T, String> radioLabel;
	private String name;

	public Radiogroup() {
		super("div", null);
	}

	public Radiogroup(String property, Supplier<List<T>> choices, Function<T, String> radioValue, Function<T, String> radioLabel) {
		super("div", property);
		this.choices = choices;
		this.radioValue = radioValue;
		this.radioLabel = radioLabel;
		// The converter maps a submitted string back to the first choice whose value function
		// returns that string, or to null if none does.
		converter(new Converter<T>() {

			@Override
			public T fromString(String value) throws ConversionFailed {
				// This uses the choices supplier passed to the constructor, not one set later by
				// choices(). findFirst keeps list order even on a parallel stream.
				return choices.get().parallelStream().filter(item -> value.equals(radioValue.apply(item))).findFirst().orElse(null);
			}

			@Override
			public String fromObject(T object) {
				return radioValue.apply(object);
			}
		});
		// Radios are built now, so they reflect the input value and id known at construction time.
		refresh();
	}

	@Override
	public Radiogroup name(String name) {
		this.name = name;
		this.children().attr("name", name);
		return this;
	}

	/**
	 * Rebuilds every radio from the current choices. Choices whose value is null are skipped with
	 * a warning. A radio is named by name(), else after the property, and checked when its value
	 * equals the input value.
	 */
	public void refresh() {
		this.clearChildren();
		for (T choice : this.choices.get()) {
			String value = this.radioValue.apply(choice);
			if (value == null) {
				log.warn("Unable to find value for choice " + choice + " in Radiogroup. Radio element was not created.");
				continue;
			}
			Radio radio = new Radio(value, this.radioLabel.apply(choice));
			radio.attr("name", this.name != null ? this.name : this.property());
			if (this.id() != null) {
				this.setIdAndLabelFor(this.id(), radio);
			}
			if (value.equals(this.inputValue())) {
				radio.checked(true);
			}
			this.add(radio);
		}
	}

	/**
	 * Replaces the wrapping tag, which defaults to div.
	 */
	public Radiogroup tagName(String tagName) {
		this.tagName = tagName;
		return this;
	}

	@Override
	public Radiogroup id(String id) {
		super.id(id);
		this.children().forEach(element -> {
			if (element instanceof Radio) {
				this.setIdAndLabelFor(id, element);
			}
		});
		return this;
	}

	/**
	 * The id is the parent id, an underscore and the radio value: "color" and "red" give
	 * "color_red".
	 */
	private void setIdAndLabelFor(String parentId, Element<?> c) {
		c.id(parentId + "_" + c.attr("value"));
		// Setting id on the children elements requires changing the Label element matching the radio button.

		Element label = c.select("label").first();
		if (label != null) {
			((Label) label).labelFor(c);
		}
	}

	/**
	 * A null input value unchecks every radio. Otherwise only radios whose value equals the input
	 * value stay checked.
	 */
	protected void inputValueChanged() {
		if (this.inputValue() == null) {
			this.children().forEach(element -> {
				element.removeAttr("checked");
			});
		} else {
			this.children().forEach(element -> {
				if (this.inputValue().equals(element.attr("value"))) {
					element.attr("checked", "checked");
				} else {
					element.removeAttr("checked");
				}
			});
		}
	}

	/**
	 * Value and label are read by reflection from the named properties of each choice.
	 */
	public Radiogroup(String property, Supplier<List<T>> choices, String radioValueProperty, String radioLabelProperty) {
		this(property, choices, new PropertyProvider(radioValueProperty), new PropertyProvider(radioLabelProperty));
	}

	public Radiogroup(String property, List<T> choices, Function<T, String> radioValue, Function<T, String> radioLabel) {
		this(property, () -> choices, radioValue, radioLabel);
	}

	public Radiogroup(String property, List<T> choices, String radioValueProperty, String radioLabelProperty) {
		this(property, () -> choices, new PropertyProvider(radioValueProperty), new PropertyProvider(radioLabelProperty));
	}

	/**
	 * String.valueOf turns a null property into "null", so the null skip in refresh() never
	 * applies here. Lookup failures become an "ERROR: " string rather than an exception.
	 */
	private static class PropertyProvider<X> implements Function<X, String> {
		private String property;

		public PropertyProvider(String property) {
			this.property = property;
		}

		@Override
		public String apply(X t) {
			try {
				Object v = ReflectionTools.getProperty(t, property);
				return String.valueOf(v);
			} catch (Exception ex) {
				return "ERROR: " + ex.getMessage();
			}
		}
	}

	/**
	 * Overrides the list of available choices in this radio group.
	 * 
	 * @param choices
	 *            This list will be the new list of choices.
	 * @return Radiogroup object to allow chaining.
	 */
	public Radiogroup<T> choices(List<T> choices) {
		// This does not rebuild the radios; call refresh() afterwards.
		this.choices = () -> choices;
		return this;
	}

	/**
	 * 
	 * This will set the input value based on the object whose value will be further match with the radiobuttons options.
	 * 
	 * @param t
	 *            The object to select.
	 * @return Radiogroup object to allow chaining.
	 */
	public Radiogroup<T> selected(T t) {
		// Stores the choice's value string as the input value.
		this.inputValue(this.radioValue.apply(t));
		return this;
	}

}
