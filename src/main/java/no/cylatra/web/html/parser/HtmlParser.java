/*
 * Turns an HTML fragment from a URL or a UTF-8 stream into this library's elements. It walks
 * jsoup's node tree and copies it into the given parent. Text becomes escaped text, script and
 * style data stays raw, and each element becomes a generic Element with the same tag and
 * attributes. Nodes of other kinds, such as comments, are skipped.
 */
package no.cylatra.web.html.parser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.stream.Collectors;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Attribute;
import org.jsoup.nodes.DataNode;
import org.jsoup.nodes.Node;
import org.jsoup.nodes.TextNode;

import no.cylatra.web.html.Element;
import no.cylatra.web.html.TextElement;

/**
 * Parses HTML into elements.
 */
public class HtmlParser {
	public static void parse(Element<?> parent, URL url) throws IOException {
		// The stream is closed once parsing ends, also on failure.
		try (InputStream html = url.openStream()) {
			parse(parent, html);
		}
	}

	/** Parses the UTF-8 stream as a body fragment and adds its nodes to the parent. */
	public static void parse(Element<?> parent, InputStream html) throws IOException {
		// Line endings become "\n", and a final line break is dropped.
		String text = new BufferedReader(new InputStreamReader(html, StandardCharsets.UTF_8)).lines().collect(Collectors.joining("\n"));
		// jsoup wraps the fragment in a body, and only the body's children are copied.
		addNodes(parent, Jsoup.parseBodyFragment(text).body());
	}

	private static void addNodes(Element<?> parent, org.jsoup.nodes.Element source) {
		for (Node node : source.childNodes()) {
			if (node instanceof TextNode) {
				parent.add(new TextElement(((TextNode) node).getWholeText()));
			} else if (node instanceof DataNode) {
				// Script and style content is added as it is
				parent.add(new TextElement(((DataNode) node).getWholeData()).escape(false));
			} else if (node instanceof org.jsoup.nodes.Element) {
				// The constructor makes void tags such as br self-closed when they have no
				// children.
				Element<?> element = new Element<>(((org.jsoup.nodes.Element) node).tagName());
				for (Attribute attribute : node.attributes()) {
					element.attr(attribute.getKey(), attribute.getValue());
				}
				// The children are filled in before the element is added to its parent.
				addNodes(element, (org.jsoup.nodes.Element) node);
				parent.add(element);
			}
		}
	}
}
