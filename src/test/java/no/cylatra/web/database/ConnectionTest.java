/*
 * Exercises Connection against a MariaDB table Note that is rebuilt before each test. The tests
 * cover insert, lastInsertId, byId, select, update, save, delete, a query read as column maps, and
 * commit and rollback through transaction. Each test wraps a fresh JDBC connection from Note.URL
 * and closes that connection afterwards.
 */
package no.cylatra.web.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.sql.DriverManager;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class ConnectionTest {
	private Connection db;

	@Before
	public void createTable() throws Exception {
		db = new Connection(DriverManager.getConnection(Note.URL));
		// Dropping first gives every test an empty table and restarts the AUTO_INCREMENT ids.
		db.getDelegate().createStatement().execute("DROP TABLE IF EXISTS Note");
		db.getDelegate().createStatement().execute(Note.TABLE);
	}

	@After
	public void close() throws Exception {
		db.getDelegate().close();
	}

	private int count() {
		// Without a result class the row is read as a map keyed by column label, so the alias n is
		// the key; casting to Number avoids depending on which integer class the driver returns
		// for COUNT(*).
		return ((Number) ((Map<String, Object>) db.query("SELECT COUNT(*) AS n", "FROM Note").first()).get("n")).intValue();
	}

	@Test
	public void readsAndWritesDomainObjects() {
		assertEquals(1, (int) db.insert(new Note("first", 1)));
		long id = ((Number) db.lastInsertId()).longValue();
		db.insert(new Note("second", 2));
		assertEquals(2, count());

		Note first = db.byId(Note.class, id);
		assertEquals("first", first.text);
		assertEquals(Integer.valueOf(1), first.stars);
		assertEquals("first", db.select(Note.class).first().text);

		first.text = "changed";
		assertEquals(1, (int) db.update(first));
		assertEquals("changed", db.byId(Note.class, id).text);

		first.stars = 5;
		// id is set, so save updates the row; the later save of a new Note with a null id inserts
		// it, which brings the count to 3.
		db.save(first);
		assertEquals(Integer.valueOf(5), db.byId(Note.class, id).stars);
		db.save(new Note("third", 3));
		assertEquals(3, count());

		assertEquals(1, (int) db.delete(first));
		assertNull(db.byId(Note.class, id));
	}

	@Test
	public void transactionCommitsOrRollsBack() throws Exception {
		db.transaction(() -> db.insert(new Note("kept", 1)));
		try {
			db.transaction(() -> {
				db.insert(new Note("lost", 2));
				// The exception must escape transaction and undo this insert, leaving only the row
				// "kept".
				throw new IllegalStateException("failed");
			});
			fail();
		} catch (IllegalStateException expected) {
		}
		assertEquals(1, count());
	}
}
