/*
 * Drives complete HTTP exchanges through an in-memory Jetty ServletTester, with DispatchFilter in
 * front of a fallback servlet and an empty AbstractLifeCycleListener subclass on the context. The
 * request helper builds raw HTTP/1.1 text, replays the last cookie it received and parses the
 * reply, so a form post only works after a GET to its page in the same test. The tests cover page
 * rendering and actions, versioned form posts with validation and events, ajax replies, database
 * injection, and stale form versions.
 */
package no.cylatra.web.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.sql.DriverManager;
import java.util.EnumSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.naming.InitialContext;
import javax.servlet.DispatcherType;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.http.HttpTester;
import org.eclipse.jetty.jndi.NamingUtil;
import org.eclipse.jetty.servlet.ServletHolder;
import org.eclipse.jetty.servlet.ServletTester;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.mariadb.jdbc.MariaDbDataSource;

import no.cylatra.web.database.Connection;
import no.cylatra.web.database.Note;

/**
 * Runs requests through DispatchFilter and an AbstractLifeCycleListener in Jetty, with no port.
 */
public class LifeCycleTest {
	private ServletTester tester;
	private String cookie;

	@Before
	public void start() throws Exception {
		// Maps the controllers to their paths before the server starts, so the filter can route
		// /guestbook and /note.
		SiteConfig.register(GuestbookPage.class, "null", "/guestbook");
		SiteConfig.register(NotePage.class, "null", "/note");
		tester = new ServletTester();
		// An anonymous subclass with no overrides, so only AbstractLifeCycleListener's own code
		// takes part.
		tester.getContext().addEventListener(new AbstractLifeCycleListener() {
		});
		tester.addFilter(DispatchFilter.class, "/*", EnumSet.of(DispatcherType.REQUEST));
		// Fallback servlet at /: a request the filter passes on reaches this servlet and gets
		// "container", which is what the /elsewhere check expects.
		tester.getContext().addServlet(new ServletHolder(new HttpServlet() {
			@Override
			protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws IOException {
				resp.getWriter().print("container");
			}
		}), "/");
		tester.start();
	}

	@After
	public void stop() throws Exception {
		tester.stop();
	}

	private HttpTester.Response request(String method, String uri, String body) throws Exception {
		// Connection: close ends the exchange after a single response, so the reply can be parsed
		// as one message.
		StringBuilder raw = new StringBuilder(method + " " + uri + " HTTP/1.1\r\nHost: test\r\nConnection: close\r\n");
		if (cookie != null) {
			raw.append("Cookie: ").append(cookie).append("\r\n");
		}
		if (body != null) {
			// body.length() equals the byte count only because every body here is URL-encoded
			// ASCII.
			raw.append("Content-Type: application/x-www-form-urlencoded\r\nContent-Length: ").append(body.length()).append("\r\n");
		}
		raw.append("\r\n").append(body != null ? body : "");
		HttpTester.Response response = HttpTester.parseResponse(tester.getResponses(raw.toString()));
		if (response.get("Set-Cookie") != null) {
			// Keeps only the name=value part and drops attributes such as Path, so later requests
			// carry the same cookie.
			cookie = response.get("Set-Cookie").split(";")[0];
		}
		return response;
	}

	private String formAction(String html, String form) {
		// Form actions look like /guestbook:form:123, and the digits are a version, so the URL is
		// scraped from the rendered page rather than built.
		Matcher action = Pattern.compile("action=\"(/guestbook:" + form + ":[0-9]+)\"").matcher(html);
		assertTrue(html, action.find());
		return action.group(1);
	}

	@Test
	public void rendersPageAndRunsActions() throws Exception {
		// share=50%25 decodes to 50%, which the #% format reads as 0.5; count falls back to its
		// ifnull of 3, giving "Ann 3", and the day comes back in year-month-day order.
		HttpTester.Response page = request("GET", "/guestbook?name=Ann&day=24.12.2026&share=50%25", null);
		assertEquals(200, page.getStatus());
		assertEquals("text/html;charset=UTF-8", page.get("Content-Type"));
		assertTrue(page.getContent(), page.getContent().contains("<title>Guestbook</title></head><body><p>Ann 3 </p><form method=\"post\" id=\"form\" action=\"/guestbook:form:"));
		assertTrue(page.getContent(), page.getContent().contains("<p>0.5 2026-12-24</p>"));
		assertTrue(request("GET", "/guestbook:hello?name=Bob", null).getContent().contains("<p>Bob 3 hello Bob</p>"));
		// secret has no @Action, so the engine is expected to answer 404 instead of running it.
		assertEquals(404, request("GET", "/guestbook:secret", null).getStatus());
		assertEquals("container", request("GET", "/elsewhere", null).getContent());
	}

	@Test
	public void postsFormToVersionedController() throws Exception {
		// The GET comes first, so the posts below carry its cookie and a current form version.
		String action = formAction(request("GET", "/guestbook", null).getContent(), "form");

		// An unparseable homepage is expected to mark the field is-invalid, keep the typed value
		// and skip the send action.
		String invalid = request("POST", action, "homepage=no+url&country=NO&send=Send").getContent();
		assertTrue(invalid, invalid.contains("id=\"homepage\" class=\"form-control is-invalid\" value=\"no url\""));
		assertFalse(invalid.contains("stored"));

		String stored = request("POST", action, "homepage=http%3A%2F%2Fok.example&country=NO&send=Send").getContent();
		assertTrue(stored, stored.contains("<p>nobody 3 stored http://ok.example</p>"));
		assertFalse(stored.contains("is-invalid"));

		// Appending :country:change fires the change handler from GuestbookPage, and only the form
		// markup comes back, with homepage derived from SE.
		String changed = request("POST", action + ":country:change", "homepage=&country=SE").getContent();
		assertTrue(changed, changed.startsWith("<form") && changed.endsWith("</form>"));
		assertTrue(changed, changed.contains("value=\"http://se.example\""));
		assertTrue(changed, changed.contains("<option value=\"SE\" selected=\"selected\">"));
	}

	@Test
	public void ajaxFormAnswersFormOrRedirectScript() throws Exception {
		String action = formAction(request("GET", "/guestbook", null).getContent(), "search");
		// The search form is ajax, so the reply is the bare form; q=home makes the action throw
		// RedirectException, which comes back as a script.
		String found = request("POST", action, "q=cats&go=Go").getContent();
		assertTrue(found, found.startsWith("<form method=\"post\" onsubmit=") && found.contains("value=\"found cats\""));
		assertEquals("<script>window.location = '/guestbook';</script>", request("POST", action, "q=home&go=Go").getContent());
	}

	@Test
	public void injectsDatabaseConnection() throws Exception {
		// Binds a MariaDB DataSource at java:comp/env/jdbc/DEFAULT for the @Database field of
		// NotePage; the table is rebuilt and seeded through a separate direct connection.
		NamingUtil.bind(new InitialContext(), "java:comp/env/jdbc/DEFAULT", new MariaDbDataSource(Note.URL));
		Connection db = new Connection(DriverManager.getConnection(Note.URL));
		db.getDelegate().createStatement().execute("DROP TABLE IF EXISTS Note");
		db.getDelegate().createStatement().execute(Note.TABLE);
		db.insert(new Note("from MariaDB", 1));

		assertEquals("<p>from MariaDB</p>", request("GET", "/note?id=" + db.lastInsertId(), null).getContent());
		// NotePage.last holds the connection the request used, and the engine must have closed it
		// by the time the response arrives.
		assertTrue(NotePage.last.getDelegate().isClosed());
		db.getDelegate().close();
	}

	@Test
	public void staleVersionRedirectsToPage() throws Exception {
		// Version 999999 matches no live form, so the engine is expected to redirect to the page
		// itself.
		HttpTester.Response stale = request("POST", "/guestbook:form:999999", "homepage=x");
		assertEquals(302, stale.getStatus());
		assertTrue(stale.get("Location"), stale.get("Location").endsWith("/guestbook"));
	}
}
