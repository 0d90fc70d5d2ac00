/*
 * Empty Content subclass; ResourcesTest reads its own strings and its template through it.
 */
package no.cylatra.web.resources.cards;

import no.cylatra.web.resources.Content;

public class Card extends Content {
}
