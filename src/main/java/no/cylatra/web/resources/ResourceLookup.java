/*
 * Lookup of localized text by key.
 */
package no.cylatra.web.resources;

public interface ResourceLookup {
    public String getString(String key);
}
