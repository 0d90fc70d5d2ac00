package no.cylatra.web.html;

/**
 * Input of a type="time" element. 
 * 
 * Requires HTML5.
 */
public class Time extends TextInputBase<Time> {
	public Time(String property) {
		super(property);
		// The time type needs an HTML5 browser for its picker.
		this.attr("type", "time");
	}
}
