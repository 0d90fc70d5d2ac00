/*
 * Renders a select element whose option children are built from a list of choices, each mapped to
 * a value string and a label string. A converter turns a submitted string back into the matching
 * choice and a choice into its value string. inputValueChanged keeps each option's selected
 * attribute in step with the current input value. refresh rebuilds the options from the choices
 * supplier, so it must be called again after choices() replaces the list. The constructors that
 * take property names read value and label by reflection through PropertyProvider.
 */
package no.cylatra.web.html;

import java.util.List;
import java.util.function.Function;
import java.util.function.Supplier;

import no.cylatra.web.exceptions.ConversionFailed;
import no.cylatra.web.html.converter.Converter;
import no.cylatra.web.tools.ReflectionTools;

public class Select<T> extends FormElement<Select> {
	private Supplier<List<T>> choices;
	private Function<T, String> optionValue;
	private Function<T, String> optionLabel;

	public Select() {
		super("select", null);
	}

	/**
	 * Turns on multiple selection and sets the number of visible rows from size.
	 */
	public Select<T> multiple(Integer size) {
		this.attr("multiple", "multiple");
		this.attr("size", size);
		return this;
	} 
	public Select(String property, Supplier<List<T>> choices, Function<T, String> optionValue, Function<T, String> optionLabel) {
		super("select", property);
		this.choices = choices;
		this.optionValue = optionValue;
		this.optionLabel = optionLabel;
		converter(new Converter<T>() {

			@Override
			public T fromString(String value) throws ConversionFailed {
				// Returns the first choice, in list order even on a parallel stream, whose value
				// string equals the submitted one; an unmatched value gives null rather than an
				// exception.
				return choices.get().parallelStream().filter(item -> value.equals(optionValue.apply(item))).findFirst().orElse(null);
			}

			@Override
			public String fromObject(T object) {
				return optionValue.apply(object);
			}
		});
		// Builds the options at construction, after the converter has been set.
		refresh();
	}

	public void refresh() {
		// Existing children are discarded first, so repeated calls do not duplicate options.
		this.clearChildren();
		for (T choice : this.choices.get()) {
			String value = this.optionValue.apply(choice);
			// A choice with a null value is logged and left out, so there can be fewer options
			// than choices.
			if (value == null) {
				log.warn("Unable to find value for choice " + choice + " in Select. Option element was not created.");
				continue;
			}
			Option option = new Option(value, this.optionLabel.apply(choice));
			// Preselects the option whose value equals the current input value, e.g. value "2"
			// when the input value is "2".
			if (value.equals(this.inputValue())) {
				option.selected(true);
			}
			this.add(option);
		}
	}

	protected void inputValueChanged() {
		// A null input value clears every option; otherwise only options whose value attribute
		// equals the input value are marked selected.
		if (this.inputValue() == null) {
			this.children().forEach(element -> {
				element.removeAttr("selected");
			});
		} else {
			this.children().forEach(element -> {
				if (this.inputValue().equals(element.attr("value"))) {
					element.attr("selected", "selected");
				} else {
					element.removeAttr("selected");
				}
			});
		}
	}

	public Select(String property, Supplier<List<T>> choices, String optionValueProperty, String optionLabelProperty) {
		this(property, choices, new PropertyProvider(optionValueProperty), new PropertyProvider(optionLabelProperty));
	}

	public Select(String property, List<T> choices, Function<T, String> optionValue, Function<T, String> optionLabel) {
		this(property, () -> choices, optionValue, optionLabel);
	}

	public Select(String property, List<T> choices, String optionValueProperty, String optionLabelProperty) {
		this(property, () -> choices, new PropertyProvider(optionValueProperty), new PropertyProvider(optionLabelProperty));
	}

	private static class PropertyProvider<X> implements Function<X, String> {
		private String property;

		public PropertyProvider(String property) {
			this.property = property;
		}

		@Override
		public String apply(X t) {
			try {
				Object v = ReflectionTools.getProperty(t, property);
				// String.valueOf turns a null property into the text "null", so such choices are
				// not skipped by refresh.
				return String.valueOf(v);
			} catch (Exception ex) {
				// Reflection failures do not propagate; the error text becomes the option's value
				// or label instead.
				return "ERROR: " + ex.getMessage();
			}
		}
	}
	
	/**
	 * Overrides the list of available options in this select element.
	 * @param choices
	 * 		This list will be the new list of options.
	 * @return Select object to allow chaining.
	 */
	public Select<T> choices(List<T> choices) {
		// Only the supplier is replaced; the existing options stay until refresh() runs.
		this.choices = () -> choices;
		return this;
	}
	
	/**
	 * 
	 * This will set the input value based on the object whose value will be further match with the options. 
	 * 
	 * @param t
	 * 		The object to select.
	 * @return Select object to allow chaining.
	 */
	public Select<T> selected(T t) {
		// Stores the choice's value string as the input value, the same form the converter
		// produces.
		this.inputValue(this.optionValue.apply(t));
		return this;
	}
	
}
