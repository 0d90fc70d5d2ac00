/*
 * Checks HTML element rendering and form handling. Text children are escaped while script bodies
 * are not, and br with no children self-closes. A Bootstrap-decorated form loads a map of
 * arguments, validates it, marks invalid fields, restores selections and stores a chosen value
 * into a bean.
 */
package no.cylatra.web.html;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.junit.Test;

import no.cylatra.web.html.decorator.BootstrapDecorator;

public class HtmlTest {
	/**
	 * Target bean for Select.store: the field name matches the element name country, and its type
	 * matches the select's Locale values.
	 */
	public static class Visitor {
		public Locale country;
	}

	@Test
	public void rendersNestedElements() {
		Div page = new Div(new Table(new Tr(new Td("a < b"), new Td(new Option("v", "\"label\"")))), new P("Tom & Jerry"),
				new Script("if (a < b && c) go();"), new Element<>("br"), new Element<>("br", "x"), new Textarea("about"));
		assertEquals("<div><table><tr><td>a &lt; b</td><td><option value=\"v\">&quot;label&quot;</option></td></tr></table>"
				+ "<p>Tom &amp; Jerry</p><script>if (a < b && c) go();</script><br/><br>x</br><textarea></textarea></div>", page.render());
	}

	@Test
	public void formLoadsValidatesDecoratesAndStores() {
		// The two lambdas give each option's value and label, and both use the country code, so
		// the posted FR selects Locale.FRANCE.
		Select<Locale> country = new Select<>("country", Arrays.asList(Locale.GERMANY, Locale.FRANCE), Locale::getCountry, Locale::getCountry);
		// The label adds "!" so value and label can be told apart: L renders with the label L!.
		Radiogroup<String> size = new Radiogroup<>("size", Arrays.asList("S", "L"), s -> s, s -> s + "!");
		Form form = new Form(new TextInput("name"), new Url("homepage"), new Textarea("about"), country, size).decorator(BootstrapDecorator.INSTANCE);
		Map<String, String> args = new HashMap<>();
		args.put("name", "Ann");
		args.put("homepage", "not a url");
		args.put("about", "<hi>");
		args.put("country", "FR");
		args.put("size", "L");

		// Returns false because homepage is not a URL; decorate has to run before render for the
		// is-invalid class to appear.
		assertFalse(form.load(args, true));
		form.decorate();
		String html = form.render();
		assertTrue(html, html.contains("<input type=\"text\" value=\"Ann\" name=\"name\" id=\"name\" class=\"form-control\"/>"));
		assertTrue(html, html.contains("<input type=\"url\" value=\"not a url\" name=\"homepage\" id=\"homepage\" class=\"form-control is-invalid\"/>"));
		assertTrue(html, html.contains("<textarea name=\"about\" id=\"about\" class=\"form-control\">&lt;hi&gt;</textarea>"));
		assertTrue(html, html.contains("<option value=\"DE\">DE</option><option value=\"FR\" selected=\"selected\">FR</option>"));
		assertTrue(html, html.contains("<div id=\"size\"><input type=\"radio\" value=\"S\" name=\"size\" id=\"size_S\"><label for=\"size_S\">S!</label></input>"
				+ "<input type=\"radio\" value=\"L\" name=\"size\" checked=\"checked\" id=\"size_L\"><label for=\"size_L\">L!</label></input></div>"));
		size.refresh();
		assertTrue(size.render(), size.render().contains("<input type=\"radio\" value=\"S\" name=\"size\" id=\"size_S\">"));

		args.put("homepage", "http://example.com");
		// With a valid homepage, load returns true, and decorating again removes is-invalid.
		assertTrue(form.load(args, true));
		form.decorate();
		assertTrue(form.render().contains("id=\"homepage\" class=\"form-control\"/>"));

		Visitor visitor = new Visitor();
		// store writes the selected Locale object itself, not its code, into the bean field named
		// like the element.
		country.store(visitor);
		assertSame(Locale.FRANCE, visitor.country);
	}
}
