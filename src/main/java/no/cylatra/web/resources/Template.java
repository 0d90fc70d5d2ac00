/*
 * Abstract Content with no members of its own.
 */
package no.cylatra.web.resources;

public abstract class Template extends Content {

}
