package no.cylatra.web.html;

/**
 * HTML5 element requiring supporting browser.
 *
 */
public class Week extends TextInputBase<Week> {
	
	public Week(String property) {
		super(property);
		// The week type only works in HTML5 browsers that support it.
		this.attr("type", "week");
	}
}
