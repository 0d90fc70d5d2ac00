package no.cylatra.web.engine;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import no.cylatra.web.annotations.Action;
import no.cylatra.web.annotations.Database;
import no.cylatra.web.annotations.Input;
import no.cylatra.web.annotations.Page;
import no.cylatra.web.database.Connection;
import no.cylatra.web.html.Form;
import no.cylatra.web.html.Script;
import no.cylatra.web.resources.Content;
import no.cylatra.web.resources.Resource;
import no.cylatra.web.tools.Freemarker;

/**
 * A page of the site. The subclass carries @Page, and its template is the .ftl file named after
 * it beside the class. Its @Input fields are bound to the request arguments, its @Action methods
 * are run by "path:action", and its Form fields are prepared by the LifeCycleListener.
 */
public abstract class Controller extends Resource {
	/** Session key to the map of versioned controllers */
	private static final String VERSIONED_CONTROLLERS_ATTRIBUTE = "VersionedControllers";
	/** Marks an @Input without a value for a missing argument */
	private static final String IFNULL_NONE = "#null#";
	/**
	 * This counter is shared by every controller in the JVM, so no two controllers get the same
	 * version id.
	 */
	private static final AtomicLong versions = new AtomicLong();

	private Long versionId;
	private Controller parent;
	private Content content;
	private transient HttpServletRequest request;
	private transient HttpServletResponse response;

	/**
	 * The first controller of a request becomes the current one, so forms built in field
	 * initialisers find their strings.
	 */
	public Controller() {
		// Only the first controller built in the conversation becomes current, and controllers
		// built later leave it in place.
		if (Conversation.getController() == null) {
			Conversation.setController(this);
		}
	}

	/** Prepares the controller for the current request. */
	public void init() throws Exception {
		// A nested controller leaves its parent as the current one.
		if (parent == null) {
			Conversation.setController(this);
		}
		request = Conversation.getRequest();
		response = Conversation.getResponse();
		// A @Database on the class applies to every Connection field that has no annotation of its
		// own.
		Database classDatabase = getClass().getAnnotation(Database.class);
		for (Field field : getClass().getDeclaredFields()) {
			Database database = field.isAnnotationPresent(Database.class) ? field.getAnnotation(Database.class) : classDatabase;
			if (database != null && field.getType() == Connection.class) {
				// value wins over name, and with neither set the connection is DEFAULT.
				String name = !database.value().isEmpty() ? database.value() : !database.name().isEmpty() ? database.name() : "DEFAULT";
				Connection connection = new Connection(name);
				connection.getDelegate().setAutoCommit(database.autocommit());
				// Registered so that Conversation.end closes it after the request.
				Conversation.addConnection(connection.getDelegate());
				field.setAccessible(true);
				field.set(this, connection);
			}
		}
	}

	/** Handles a plain request: binds the inputs and renders, unless the controller is nested. */
	public void dispatch() throws Exception {
		// init comes first because bindInputs reads the request that init sets.
		init();
		bindInputs();
		if (parent == null) {
			render();
		}
	}

	/** Runs the public @Action method of that name, then renders. Other names answer 404. */
	public void executeControllerAction(String name) throws Exception {
		init();
		bindInputs();
		Method action;
		try {
			// getMethod finds only public methods without parameters, including inherited ones.
			action = getClass().getMethod(name);
		} catch (NoSuchMethodException ex) {
			action = null;
		}
		// Only @Action methods run, so other public methods such as getters cannot be reached
		// through a path.
		if (action == null || !action.isAnnotationPresent(Action.class)) {
			response.sendError(HttpServletResponse.SC_NOT_FOUND);
			return;
		}
		try {
			action.invoke(this);
		} catch (InvocationTargetException ex) {
			// The action's own exception is unwrapped, so a RedirectException reaches
			// DispatchFilter unchanged.
			throw ex.getCause() instanceof Exception ? (Exception) ex.getCause() : ex;
		}
		// When the action throws, for instance to redirect, nothing is rendered.
		render();
	}

	private void bindInputs() throws ParseException, IllegalAccessException {
		// Only fields declared by this class itself are bound; inherited @Input fields are not.
		for (Field field : getClass().getDeclaredFields()) {
			Input input = field.getAnnotation(Input.class);
			if (input == null) {
				continue;
			}
			// The argument takes the field's name, so ?id=17 sets id.
			String value = request.getParameter(field.getName());
			if (value == null) {
				// If ifnull is #null#, a missing argument leaves the field as it is; otherwise
				// ifnull is converted like an argument.
				if (IFNULL_NONE.equals(input.ifnull())) {
					continue;
				}
				value = input.ifnull();
			}
			field.setAccessible(true);
			field.set(this, convert(value, field.getType(), input.format()));
		}
	}

	private static Object convert(String value, Class<?> type, String format) throws ParseException {
		if (type == Date.class) {
			// Without a format, dates are read as yyyy-MM-dd.
			return new SimpleDateFormat(format.isEmpty() ? "yyyy-MM-dd" : format).parse(value);
		}
		if (type == boolean.class || type == Boolean.class) {
			return Boolean.valueOf(value);
		}
		// intValue drops any fraction, so a parsed 12.7 becomes 12 in an int field. Without a
		// format, an empty or non-numeric value throws NumberFormatException.
		Number number = format.isEmpty() ? null : new DecimalFormat(format).parse(value);
		if (type == int.class || type == Integer.class) {
			return number != null ? number.intValue() : Integer.valueOf(value);
		}
		if (type == long.class || type == Long.class) {
			return number != null ? number.longValue() : Long.valueOf(value);
		}
		if (type == double.class || type == Double.class) {
			return number != null ? number.doubleValue() : Double.valueOf(value);
		}
		// String fields take the value as it is.
		return value;
	}

	/**
	 * Prepares the forms of the controller through the LifeCycleListener, and writes the
	 * template of the controller as the answer.
	 */
	public void render() throws Exception {
		LifeCycleListener listener = (LifeCycleListener) request.getServletContext().getAttribute(AbstractLifeCycleListener.LIFECYCLE_LISTENER_ATTRIBUTE);
		for (Field field : getClass().getDeclaredFields()) {
			// This includes fields typed as any subclass of Form, and null forms are skipped.
			if (Form.class.isAssignableFrom(field.getType())) {
				field.setAccessible(true);
				Form form = (Form) field.get(this);
				if (form != null) {
					// The field name is passed on as the form's name.
					listener.processForm(this, form, field.getName());
				}
			}
		}
		Page page = getClass().getAnnotation(Page.class);
		// The template is always written as UTF-8, so the charset is always declared.
		response.setContentType(page.contentType() + ";charset=UTF-8");
		if (!page.filename().isEmpty()) {
			// A filename makes the browser save the answer instead of showing it.
			response.setHeader("Content-Disposition", "attachment; filename=\"" + page.filename() + "\"");
		}
		// The template is the .ftl file named after the simple class name, beside the class, such
		// as Guestbook.ftl in package example.
		String html = Freemarker.render(getClass().getName(), getClass().getResourceAsStream(getClass().getSimpleName() + ".ftl"), this);
		response.getOutputStream().write(html.getBytes(StandardCharsets.UTF_8));
	}

	/** The title from the bundles, else from @Page */
	public String getTitle() {
		return getString("title", getClass().getAnnotation(Page.class).title());
	}

	public String getPath() {
		return getPath(getClass());
	}

	/** The path of the controller for the language of the request, else its default path. */
	public static String getPath(Class<? extends Controller> controllerClass) {
		// For example, a request in German looks up "de" and otherwise gets the default path.
		return SiteConfig.getPath(controllerClass, Conversation.getLookupLocale().getLanguage());
	}

	public Long getVersionId() {
		// The id is assigned on first use and then kept for the controller's lifetime.
		if (versionId == null) {
			versionId = versions.incrementAndGet();
		}
		return versionId;
	}

	/** Keeps this controller in the session under its version id. */
	public void storeControllerVersionInSession() {
		// Every call uses the same id, so a second call replaces the first entry.
		getVersionedControllers().put(getVersionId(), this);
	}

	/** The controllers kept in the session, by version id. */
	public static Map<Long, Controller> getVersionedControllers() {
		// getSession creates a session when there is none.
		HttpSession session = Conversation.getRequest().getSession();
		Map<Long, Controller> controllers = (Map<Long, Controller>) session.getAttribute(VERSIONED_CONTROLLERS_ATTRIBUTE);
		if (controllers == null) {
			// A concurrent map, since requests of one session can run at the same time.
			controllers = new ConcurrentHashMap<>();
			session.setAttribute(VERSIONED_CONTROLLERS_ATTRIBUTE, controllers);
		}
		return controllers;
	}

	/** The request parameters, each with its first value. */
	public Map<String, String> getArgs() {
		Map<String, String> args = new HashMap<>();
		// A repeated parameter keeps only its first value, so ?c=NO&c=SE gives c=NO.
		request.getParameterMap().forEach((name, values) -> args.put(name, values[0]));
		return args;
	}

	public HttpServletRequest getRequest() {
		return request;
	}

	public HttpServletResponse getResponse() {
		return response;
	}

	/** Writes the rendered content as the answer. */
	public void echo(Content content) throws Exception {
		response.getOutputStream().write(content.render().getBytes(StandardCharsets.UTF_8));
	}

	public Script script(String js) {
		return new Script(js);
	}

	public Controller getParent() {
		return parent;
	}

	public void setParent(Controller parent) {
		this.parent = parent;
	}

	/** The content being rendered with this controller as model. */
	public Content getThis() {
		return content;
	}

	public void setThis(Content content) {
		this.content = content;
	}
}
