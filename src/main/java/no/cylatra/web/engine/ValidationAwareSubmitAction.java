package no.cylatra.web.engine;

/**
 * A submit action that always runs, and is told whether the form validates.
 */
public interface ValidationAwareSubmitAction extends SubmitAction {
	/**
	 * validated is false when any element of the form fails.
	 */
	void action(boolean validated) throws Exception;
}
