/*
 * A guestbook page whose form collects a name, homepage, country and message. The form's send
 * button runs send, which copies each field into a new Entry row, inserts it and redirects to this
 * page with the new row's id. That id arrives as the id input and is looked up by getEntry, and
 * the remove action deletes that row. Changing the country posts the form back to its change
 * event, which fills the message with a greeting.
 */
package example;

import java.util.Arrays;

import no.cylatra.web.annotations.Action;
import no.cylatra.web.annotations.Database;
import no.cylatra.web.annotations.Input;
import no.cylatra.web.annotations.Page;
import no.cylatra.web.database.Connection;
import no.cylatra.web.engine.Controller;
import no.cylatra.web.engine.ValidatedSubmitAction;
import no.cylatra.web.exceptions.RedirectException;
import no.cylatra.web.html.Form;
import no.cylatra.web.html.Select;
import no.cylatra.web.html.Submit;
import no.cylatra.web.html.TextInput;
import no.cylatra.web.html.Textarea;
import no.cylatra.web.html.Url;

/**
 * The guestbook: a form that stores an entry, and the entry of the id.
 */
@Page(path = "/guestbook", title = "Guestbook")
public class Guestbook extends Controller {
	@Database
	Connection db;
	@Input
	public Long id;

	public TextInput name = new TextInput("name").attr("placeholder", getString("name"));
	public Url homepage = new Url("homepage").attr("placeholder", "https://");
	/**
	 * The options are NO, SE and DK. Each code is also the option value, and its label is the
	 * bundle string "country." plus the code, such as "country.SE".
	 */
	public Select<String> country = new Select<>("country", Arrays.asList("NO", "SE", "DK"), c -> c, c -> getString("country." + c));
	public Textarea message = new Textarea("message");
	public Form form = new Form(name, homepage, country, message, new Submit("send", (ValidatedSubmitAction) this::send));

	public Guestbook() {
		// Greets in the language of the chosen country, keeping what is typed
		country.event("change", element -> {
			// Loads the posted values without validating, so the typed fields come back and no
			// field is marked invalid just by a change of country.
			form.load(getArgs(), false);
			// Replaces the message with the greeting for the chosen code, such as "greeting.DK".
			message.inputValue(getString("greeting." + country.inputValue()));
		});
	}

	private void send() {
		Entry entry = new Entry();
		name.store(entry);
		homepage.store(entry);
		country.store(entry);
		message.store(entry);
		db.insert(entry);
		// Redirects to the new row, such as "/guestbook?id=17". DispatchFilter turns the exception
		// into the redirect.
		throw new RedirectException(getPath() + "?id=" + db.lastInsertId());
	}

	public Entry getEntry() {
		// Without an id argument no entry is shown.
		return id == null ? null : db.byId(Entry.class, id);
	}

	@Action
	public void remove() {
		Entry entry = getEntry();
		if (entry != null) {
			db.delete(entry);
		}
		// Redirects in every case, also when there is no row, so render is never reached after
		// this action.
		throw new RedirectException(getPath());
	}
}
