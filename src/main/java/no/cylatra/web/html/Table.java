/*
 * Builds a table element holding the given child objects.
 */
package no.cylatra.web.html;

public class Table extends Element<Table> {
	public Table(Object... children) {
		super("table", children);
	}
}
