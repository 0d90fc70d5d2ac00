package no.cylatra.web.engine;

import no.cylatra.web.annotations.Database;
import no.cylatra.web.annotations.Input;
import no.cylatra.web.annotations.Page;
import no.cylatra.web.database.Connection;
import no.cylatra.web.database.Note;

@Page(path = "/note")
public class NotePage extends Controller {
	/** The connection of the last request, to see that it is closed */
	static Connection last;

	@Database
	Connection db;
	@Input
	Long id;

	public Note getNote() {
		last = db;
		// Runs during rendering; last keeps the connection so the test can check that it is closed
		// afterwards.
		return db.byId(Note.class, id);
	}
}
