package no.cylatra.web.exceptions;

/**
 * Thrown to send the client to another URL.
 */
public class RedirectException extends RuntimeException {
	private String url;

	/**
	 * The URL is also the exception message, so a stack trace shows it.
	 */
	public RedirectException(String url) {
		super(url);
		this.url = url;
	}

	public String getURL() {
		return url;
	}
}
