/*
 * Domain object for the Note test table: TABLE creates the table, and URL, which the mariadb.url
 * system property can override, points the tests at MariaDB.
 */
package no.cylatra.web.database;

/**
 * A row of the test table Note.
 */
public class Note {
	public static final String TABLE = "CREATE TABLE Note (id BIGINT AUTO_INCREMENT PRIMARY KEY, text VARCHAR(100), stars INT)";
	public static final String URL = System.getProperty("mariadb.url", "jdbc:mariadb://localhost:3306/test?user=root");

	public Long id;
	public String text;
	public Integer stars;

	public Note() {
	}

	public Note(String text, Integer stars) {
		this.text = text;
		this.stars = stars;
	}
}
