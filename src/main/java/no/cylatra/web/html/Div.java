/*
 * A div element whose children are added as Element.add adds them.
 */
package no.cylatra.web.html;

public class Div extends Element<Div> {
	public Div(Object... children) {
		super("div", children);
	}
}
