package no.cylatra.web.exceptions;

/**
 * Thrown when the answer is already written, so the request stops quietly.
 */
public class AbortException extends RuntimeException {

}
