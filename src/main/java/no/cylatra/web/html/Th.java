package no.cylatra.web.html;

/**
 * Element representing a &lt;th&gt; table header cell. 
 *
 */
public class Th extends Element<Th> {
	public Th() {
		super("th");
	}

	public Th(Object... children) {
		// The children are added after constructing the empty header cell.
		this();
		add(children);
	}
}
