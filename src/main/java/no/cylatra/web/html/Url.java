/*
 * Builds a url-type input that checks its value with the shared UrlValidator instance.
 */
package no.cylatra.web.html;

import no.cylatra.web.html.validator.UrlValidator;

public class Url extends TextInputBase<Url> {
	
	public Url(String property) {
		super(property);
		this.attr("type", "url");
		this.validator(UrlValidator.INSTANCE);
	}
}
