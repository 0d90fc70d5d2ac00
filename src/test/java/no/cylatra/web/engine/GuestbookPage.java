/*
 * Page used by the engine tests. Its @Input fields are filled from request arguments with defaults
 * and formats; hello is an action and secret is not. Two forms exercise validation, a change event
 * that derives one field from another, and an ajax submit that can redirect.
 */
package no.cylatra.web.engine;

import java.util.Arrays;
import java.util.Date;

import no.cylatra.web.annotations.Action;
import no.cylatra.web.annotations.Input;
import no.cylatra.web.annotations.Page;
import no.cylatra.web.exceptions.RedirectException;
import no.cylatra.web.html.Form;
import no.cylatra.web.html.Select;
import no.cylatra.web.html.Submit;
import no.cylatra.web.html.TextInput;
import no.cylatra.web.html.Url;

@Page(path = "/guestbook", title = "Guestbook")
public class GuestbookPage extends Controller {
	@Input
	public String name;
	@Input(ifnull = "3")
	public int count;
	@Input(format = "dd.MM.yyyy")
	public Date day;
	@Input(format = "#%")
	public double share;
	public String message = "";
	public Url homepage = new Url("homepage");
	public Select<String> country = new Select<>("country", Arrays.asList("NO", "SE"), c -> c, c -> c);
	/**
	 * The cast chooses the action interface; the tests expect this action to run only when
	 * homepage passes validation.
	 */
	public Form form = new Form(homepage, country, new Submit("send", (ValidatedSubmitAction) () -> message = "stored " + homepage.inputValue()));
	public TextInput query = new TextInput("q");
	public Form search = new Form(query, new Submit("go", (ValidationAwareSubmitAction) validated -> {
		if ("home".equals(query.inputValue())) {
			// Ends the submit early; for this ajax form the tests expect a script that sets
			// window.location in place of a 302.
			throw new RedirectException("/guestbook");
		}
		query.inputValue("found " + query.inputValue());
	})).ajax(true);

	public GuestbookPage() {
		country.event("change", element -> {
			form.load(getArgs(), false);
			homepage.inputValue("http://" + country.inputValue().toLowerCase() + ".example");
		});
	}

	@Action
	public void hello() {
		message = "hello " + name;
	}

	public void secret() {
		message = "secret";
	}
}
