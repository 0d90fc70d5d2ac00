package no.cylatra.web.html;

/**
 * An input element with type="password".
 *
 */
public class Password extends TextInputBase {
	public Password(String property) {
		super(property);
		// The password type makes browsers mask what the user types.
		this.attr("type", "password");
	}
}
