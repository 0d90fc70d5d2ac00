package no.cylatra.web.html;

/**
 * Telephone number field. All browsing features for input@type=text apply.
 *
 */
public class Tel extends TextInputBase<Tel> {
	public Tel(String property) {
		super(property);
		// The tel type lets mobile browsers offer a phone keypad.
		this.attr("type", "tel");
	}
}
