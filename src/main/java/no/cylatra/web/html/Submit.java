/*
 * Builds a submit input whose visible value comes from getString(property) and which holds an
 * optional SubmitAction, read back through onsubmit().
 */
package no.cylatra.web.html;

import no.cylatra.web.engine.SubmitAction;

/**
 * Submit button with type="submit".
 * 
 *
 */
public class Submit extends Input<Submit> {
	private SubmitAction onsubmit;

	public Submit(String property, SubmitAction onsubmit) {
		super("submit", property);
		this.attr("value", getString(property));
		this.onsubmit(onsubmit);
	}

	@Override
	public <X> void store(X object) {
		super.store(object);
	}

	public Submit(String property) {
		// No action is attached; one can be set later with onsubmit(SubmitAction).
		this(property, null);
	}

	public Submit onsubmit(SubmitAction onsubmit) {
		this.onsubmit = onsubmit;
		return this;
	}

	public SubmitAction onsubmit() {
		return onsubmit;
	}
}
