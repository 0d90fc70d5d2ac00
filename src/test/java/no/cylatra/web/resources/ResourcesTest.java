/*
 * Checks how Content finds strings and renders its template, and how ContentList flattens and
 * parses mixed inputs. Conversation.end before each test starts from a fresh conversation.
 */
package no.cylatra.web.resources;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.stream.Stream;

import org.junit.Before;
import org.junit.Test;

import no.cylatra.web.engine.Conversation;
import no.cylatra.web.engine.GuestbookPage;
import no.cylatra.web.html.Div;
import no.cylatra.web.html.P;
import no.cylatra.web.resources.cards.Card;

public class ResourcesTest {
	@Before
	public void newConversation() {
		Conversation.end();
	}

	@Test
	public void contentFindsStringsAndRendersTemplate() throws Exception {
		// The new GuestbookPage() is not just thrown away: the card is expected to render that
		// page's title Guestbook and to find greeting among its strings.
		new GuestbookPage();
		Card card = new Card();
		assertEquals("Kortets tekst ✓", card.getString("own"));
		assertEquals("Delt på æøå", card.getString("shared"));
		assertEquals("Hello from the guestbook", card.getString("greeting"));
		assertEquals("none", card.getString("missing", "none"));
		assertEquals("<div>Kortets tekst ✓ Guestbook</div>", card.render());
	}

	@Test
	public void contentListFlattensAndParses() throws Exception {
		ContentList list = new ContentList();
		// A list of two items, a one-item stream and an input stream give four entries; the
		// stream's HTML is parsed into a single Div, with text left escaped and the script body
		// left raw.
		list.add(Arrays.asList("a<", new P("b")), Stream.of("c"), new ByteArrayInputStream("<p class=\"x\">d &amp; é</p><script>1 < 2</script>".getBytes(StandardCharsets.UTF_8)));
		assertEquals(4, list.size());
		assertEquals("a&lt;", list.get(0).render());
		assertEquals("<div><p class=\"x\">d &amp; é</p><script>1 < 2</script></div>", ((Div) list.get(3)).render());
	}
}
