package no.cylatra.web.html;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import org.apache.log4j.Logger;

import no.cylatra.web.resources.Content;
import no.cylatra.web.resources.ContentList;
import no.cylatra.web.tools.Strings;

/**
 * An HTML element with attributes and children. T is the subclass, so setters can be chained.
 */
public class Element<T> extends Content {
	protected static final Logger log = Logger.getLogger(Element.class);
	/** Tags that have no content and render self-closed when they have no children. */
	private static final List<String> VOID_TAGS = Arrays.asList("input", "br", "hr", "img", "meta", "link");

	protected String tagName;
	/**
	 * The insertion order is kept here, so attributes render in the order they were set.
	 */
	private Map<String, String> attributes = new LinkedHashMap<>();
	private ContentList children = new ContentList();
	private boolean selfclosed;

	public Element(String tagName, Object... children) {
		this.tagName = tagName;
		// A void tag renders self-closed only while it has no children.
		this.selfclosed = VOID_TAGS.contains(tagName);
		add(children);
	}

	/**
	 * Adds children as ContentList does: text becomes escaped text, lists and streams are
	 * flattened, and a URL or an InputStream is parsed as HTML.
	 */
	public T add(Object... children) {
		try {
			this.children.add(children);
		} catch (IllegalAccessException | InstantiationException ex) {
			throw new RuntimeException(ex);
		}
		return (T) this;
	}

	/** Sets an attribute to the string value of the object; null removes it. */
	public T attr(String name, Object value) {
		if (value == null) {
			attributes.remove(name);
		} else {
			attributes.put(name, String.valueOf(value));
		}
		return (T) this;
	}

	public String attr(String name) {
		return attributes.get(name);
	}

	public T removeAttr(String name) {
		return attr(name, null);
	}

	public T id(String id) {
		return attr("id", id);
	}

	public String id() {
		return attr("id");
	}

	public T selfclosed(boolean selfclosed) {
		this.selfclosed = selfclosed;
		return (T) this;
	}

	/** The children that are elements. */
	public Elements children() {
		Elements elements = new Elements();
		for (Object child : children) {
			if (child instanceof Element) {
				elements.add((Element) child);
			}
		}
		return elements;
	}

	public void clearChildren() {
		children.clear();
	}

	/** The descendants with the given tag name, or with the given id when the query starts with '#'. */
	public Elements select(String query) {
		Elements found = new Elements();
		// Only descendants are searched, never the element itself. A query of #x matches id x, and
		// any other query matches a tag name.
		findRecursive(Element.class).filter(element -> query.startsWith("#") ? query.substring(1).equals(element.id()) : query.equals(element.tagName)).forEach(found::add);
		return found;
	}

	/** The first descendant that select finds, or null. */
	public Element $(String query) {
		return select(query).first();
	}

	/** The descendants of the given type, in document order. */
	public <X> Stream<X> findRecursive(Class<X> type) {
		List<X> found = new ArrayList<>();
		findRecursive(type, found);
		return found.stream();
	}

	private <X> void findRecursive(Class<X> type, List<X> found) {
		// Only element children are walked, and text is skipped.
		for (Element<?> child : children()) {
			if (type.isInstance(child)) {
				found.add(type.cast(child));
			}
			// The child is added before its own descendants, which keeps document order.
			child.findRecursive(type, found);
		}
	}

	public String render() {
		StringBuilder html = new StringBuilder();
		// With a null tag name only the children are rendered, with no wrapping tag.
		if (tagName != null) {
			html.append('<').append(tagName);
			attributes.forEach((name, value) -> html.append(' ').append(name).append("=\"").append(Strings.htmlSafe(value)).append('"'));
			// An empty void tag renders as <input type="text"/>, while one with children gets a
			// closing tag.
			if (selfclosed && children.isEmpty()) {
				return html.append("/>").toString();
			}
			html.append('>');
		}
		try {
			for (Content child : children) {
				html.append(child.render());
			}
		} catch (Exception ex) {
			// Wrapped because this render declares no checked exception.
			throw new RuntimeException(ex);
		}
		if (tagName != null) {
			html.append("</").append(tagName).append('>');
		}
		return html.toString();
	}
}
