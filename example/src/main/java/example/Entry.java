package example;

/**
 * An entry of the guestbook, a row of the table Entry.
 */
public class Entry {
	/**
	 * Never set by the form, which stores only the other four fields.
	 */
	public Long id;
	public String name;
	public String homepage;
	public String country;
	public String message;
}
