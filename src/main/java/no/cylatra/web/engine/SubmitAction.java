package no.cylatra.web.engine;

/**
 * Marks the action of a submit button.
 */
public interface SubmitAction {

}
