/*
 * Renders a content block with the Freemarker template named after its class, which sits beside
 * the class on the classpath. If the bundle names a controller, a new instance is parented to the
 * conversation's controller and dispatched first; otherwise the conversation's controller renders
 * it.
 */
package no.cylatra.web.resources;

import java.io.InputStream;

import no.cylatra.web.engine.Controller;
import no.cylatra.web.engine.Conversation;
import no.cylatra.web.tools.Freemarker;

public abstract class Content extends Resource {

	private InputStream getInputStream() {
		return getClass().getResourceAsStream(getClass().getSimpleName() + ".ftl");
	}

	public String render() throws Exception {
		Controller controller = getController();
		if (controller != null) {
			controller.setParent(Conversation.getController());
			controller.dispatch();
		} else {
			controller = Conversation.getController();
		}
		// The previous Content is put back in finally, so a nested render restores the outer one.
		Content oldThis = controller.getThis();
		controller.setThis(this);
		try {
			return Freemarker.render(getClass().getName(), getInputStream(), controller);
		} finally {
			controller.setThis(oldThis);
		}
	}
	
	private Controller getController() throws ClassNotFoundException, IllegalAccessException, InstantiationException {
		String controllerClassName = getString("controller", null);
		if (controllerClassName == null) {
			return null;
		}
		return (Controller) Class.forName(controllerClassName).newInstance();
	}
}
