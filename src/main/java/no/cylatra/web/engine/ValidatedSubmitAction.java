package no.cylatra.web.engine;

/**
 * A submit action that runs only when the form validates.
 */
public interface ValidatedSubmitAction extends SubmitAction {
	/**
	 * Takes no argument, because it runs only when the form is valid.
	 */
	void action() throws Exception;
}
