package no.cylatra.web.engine;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Stream;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;
import javax.servlet.http.HttpServletRequest;

import no.cylatra.web.exceptions.AbortException;
import no.cylatra.web.exceptions.RedirectException;
import no.cylatra.web.html.Form;
import no.cylatra.web.html.FormElement;
import no.cylatra.web.html.Submit;
import no.cylatra.web.html.decorator.BootstrapDecorator;
import no.cylatra.web.html.decorator.Decorator;

/**
 * This is the default implementation of a LifeCycle listener. It routes requests to controllers,
 * and to the forms and form element events of versioned controllers stored in the session.
 */
public abstract class AbstractLifeCycleListener implements LifeCycleListener, ServletContextListener {
	/** Context key to the instance of the current web-engine */
	public static final String LIFECYCLE_LISTENER_ATTRIBUTE = "LifeCycleListener";
	
	@Override
	public Route getRoute(HttpServletRequest request) {
		return new Route(request);
	}

	@Override
	public boolean processRoute(Route route) throws Exception {
		// Unknown paths return false so the caller can handle the request in another way.
		Class<? extends Controller> controllerClass = SiteConfig.getController(route.getPath());
		if (controllerClass == null) {
			return false;
		}
		// The number of dynamic parts picks the mode: action, form, form with button, or form
		// element event.
		String[] dynamics = route.getDynamics();
		if (dynamics != null) {
			if (dynamics.length == 1) {
				// Default case, no serialized controller, just a controller action
				controllerClass.newInstance().executeControllerAction(dynamics[0] );
			} else if (dynamics.length == 2) {
				// Throws NumberFormatException if the version part is not numeric.
				executeVersionedForm(controllerClass, dynamics[0], Long.valueOf(dynamics[1]), null);				
			} else if (dynamics.length == 3) {
				executeVersionedForm(controllerClass, dynamics[0], Long.valueOf(dynamics[1]), dynamics[2]);				
			} else if (dynamics.length == 4) {
				// Any other number of dynamic parts does nothing but still returns true.
				executeFormElementEvent( controllerClass, dynamics[0], Long.valueOf(dynamics[1]), dynamics[2], dynamics[3]);
			}
		} else {
			// No dynamic parts means a fresh controller handles the plain request.
			controllerClass.newInstance().dispatch();
		}
		return true;
	}
	
	@Override
	public void processForm(Controller controller, Form form, String formName) {
		// Store the controller version in the session so form posts can find it again
		controller.storeControllerVersionInSession();		
		if (form.id() == null) {
			form.id(formName);
		}
		if (form.action() == null) {
			// Builds "path:formName:versionId", which processRoute splits back into the form name
			// and version.
			form.action(controller.getPath() + ":" + formName + ":" + controller.getVersionId() );
		}
		if (form.decorator() == null) {
			form.decorator(getDefaultFormDecorator());
		}
		form.decorate();
	}

	public Decorator getDefaultFormDecorator() {
		return BootstrapDecorator.INSTANCE;
	}
	
	public void contextInitialized(ServletContextEvent sce) {
		sce.getServletContext().setAttribute(LIFECYCLE_LISTENER_ATTRIBUTE, this );
	}
	
	public void contextDestroyed(ServletContextEvent sce) {
		sce.getServletContext().removeAttribute(LIFECYCLE_LISTENER_ATTRIBUTE);
	}
	
	private Controller getVersionedController(Class<? extends Controller> controllerClass, Long version) throws Exception {
		// look up in serialized map using version-id
		Map<Long, Controller> controllers = Controller.getVersionedControllers();
		// A version that is no longer in the session sends the user back to the controller's main
		// path.
		if (controllers.containsKey(version)) {
			Controller ctrl = controllers.get(version);
			// Stored controllers are re-initialised for the current request before use.
			ctrl.init();
			return ctrl;
		}
		// no serialized controller available, go to main controller
		throw new RedirectException(Controller.getPath(controllerClass));							
	}
	
	private Form getForm( Controller controller, String formName ) throws NoSuchFieldException, IllegalAccessException {
		// Only fields declared on the controller class itself are found, not inherited ones.
		Field field = controller.getClass().getDeclaredField(formName);
		if (Form.class.isAssignableFrom(field.getType())) {
			field.setAccessible(true);
			return (Form) field.get(controller);
		} else {
			throw new RuntimeException("No form with declared field name " + formName + " in controller " + controller);
		}
	}	
		
	private void executeFormElementEvent(Class<? extends Controller> controllerClass, String formName, Long version, String formElementId, String eventName ) throws Exception {
		Controller ctrl = getVersionedController(controllerClass, version);
		Form form = getForm(ctrl, formName);
		FormElement formElement = (FormElement) form.$('#' + formElementId);
		FormElementAction formElementAction = formElement.event(eventName);
		try {
			formElementAction.event(formElement);
		} catch (RedirectException redirect) {
			// The client gets a script that navigates to the target, then the request is aborted.
			ctrl.echo(ctrl.script("window.location = '" + redirect.getURL() + "';"));
			throw new AbortException();
		}
  	    // Only the re-rendered form is written back as UTF-8, not the whole page.
  	    ctrl.getResponse().getOutputStream().write( form.render().getBytes(StandardCharsets.UTF_8) );		
	}
	
	private void executeVersionedForm(Class<? extends Controller> controllerClass, String formName, Long version, String submitButtonName) throws Exception {
		Controller ctrl = getVersionedController(controllerClass, version);
		Form form = getForm(ctrl, formName);
		// A post with no arguments is treated as a first view of the page.
		if (ctrl.getArgs().isEmpty()) {
			// no arguments were posted, so render the page without validating the form
			ctrl.render();
			return;
		}
		// determine which button was clicked AND execute correct submit action
		Stream<Submit> submitButtons = form.findRecursive(Submit.class);
		Optional<Submit> clickedSubmit;
		if (submitButtonName != null) {
			// An explicit button name from the route takes precedence over matching the posted
			// argument names.
			clickedSubmit = submitButtons.filter( submit -> submit.property().equals(submitButtonName) ).findFirst();
		} else {
			clickedSubmit = submitButtons.filter( submit -> ctrl.getArgs().containsKey(submit.property()) ).findFirst();
		}
		if (!clickedSubmit.isPresent()) {
			// Unclear what button was clicked, fall back to the first submit button of the form
			clickedSubmit = form.findRecursive(Submit.class).findFirst();
		}
		// Fails with NoSuchElementException if the form has no submit button at all.
		SubmitAction onsubmit = clickedSubmit.get().onsubmit();
		if (onsubmit == null) {
			throw new IllegalArgumentException( "submitButton " + clickedSubmit.get().property() + " does not have an onsubmit action configured." );
		}
		// The posted arguments are loaded into the form whether or not validation passes.
		boolean validated = form.load(ctrl.getArgs(), true);
		try {
			// A ValidatedSubmitAction runs only when the form is valid; a
			// ValidationAwareSubmitAction always runs and gets the result.
			if (onsubmit instanceof ValidatedSubmitAction && validated) {
				((ValidatedSubmitAction) onsubmit).action();
			} else if (onsubmit instanceof ValidationAwareSubmitAction) {
				((ValidationAwareSubmitAction) onsubmit).action(validated);
			}
		} catch (RedirectException redirect) {
			// Ajax forms cannot follow an HTTP redirect, so a script redirect is sent instead.
			if (form.isAjax()) {
				ctrl.echo(ctrl.script("window.location = '" + redirect.getURL() + "';"));
				throw new AbortException();				
			} else {
				throw redirect;
			}
		}
		
		if (form.isAjax()) {
			// only the rendered form is sent back
	  	    ctrl.getResponse().getOutputStream().write( form.render().getBytes(StandardCharsets.UTF_8) );
		} else {
			// send through template-engine
			ctrl.render();
		}
	}

}
