/*
 * List of Content that converts mixed arguments into Content as they are added.
 */
package no.cylatra.web.resources;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import no.cylatra.web.html.Div;
import no.cylatra.web.html.Element;
import no.cylatra.web.html.TextElement;
import no.cylatra.web.html.parser.HtmlParser;

public class ContentList extends ArrayList<Content> {

    public final void add(Object... contentElements) throws IllegalAccessException, InstantiationException {
        for (Object c : contentElements) {
            Content toAdd = null;
            if (c instanceof Content) {
                toAdd = (Content) c;
            } else if (c instanceof List) {
                // Each element goes back through this method as a single argument, so nested lists
                // flatten.
                for (Object o : (List) c) {
                    this.add(o);
                }
            } else if (c instanceof Stream) {
                // A stream is consumed into a list and then handled as one.
                List list = (List) ((Stream) c).collect(Collectors.toList());
                this.add(list);
            } else if (c instanceof Class && Content.class.isAssignableFrom((Class) c)) {
                // Needs an accessible no-argument constructor, and any failure is rethrown
                // unchecked.
                try {
                    toAdd = (Content) ((Class) c).newInstance();
                } catch (Exception ex) {
                    throw new RuntimeException(ex);
                }
            } else if (c instanceof URL) {
                try {
                    // URL and stream input is parsed as HTML into a new Div.
                    toAdd = new Div();
                    HtmlParser.parse((Element) toAdd, (URL) c);
                } catch (Exception ex) {
                    throw new RuntimeException(ex);
                }
            } else if (c instanceof InputStream) {
                try {
                    toAdd = new Div();
                    HtmlParser.parse((Element) toAdd, (InputStream) c);
                } catch (Exception ex) {
                    throw new RuntimeException(ex);
                }
            } else if (c != null) {
                // Any other non-null value becomes text, e.g. 42 gives "42" and a non-Content
                // class gives "class x.Y"; nulls are skipped.
                toAdd = new TextElement(String.valueOf(c));
            }
            // The list and stream branches leave toAdd null because their items were already
            // added.
            if (toAdd != null) {
                super.add(toAdd);
            }
        }
    }
}
