package no.cylatra.web.html;

public class Range extends TextInputBase<Range> {

	public Range(String property) {
		super(property);
		this.attr("type", "range");
	}

	/**
	 * Set the min value for this Range.
	 * 
	 * @param min Minimum value to set on numeric range.
	 * @return Range object
	 */
	public Range min(Number min) {
		// The number is written with toString, so 0.5 becomes "0.5". A null argument throws
		// NullPointerException.
		return this.attr("min", min.toString());
	}

	/**
	 * Set the max value for this Range.
	 * 
	 * @param max Maximum value to set on numeric range.
	 * @return Range object
	 */
	public Range max(Number max) {
		return this.attr("max", max.toString());
	}
	
	/**
	 * Set the step for this Range.
	 * 
	 * @param step Step in the numeric range. 
	 * @return Range object
	 */
	public Range step(Number step) {
		return this.attr("step", step.toString());
	}
	
	/**
	 * The number is stored as its toString text, as with min, max and step.
	 */
	public Range value(Number value) {
		return super.value(value.toString());
	}

}
