package example;

import javax.servlet.annotation.WebListener;

import no.cylatra.web.engine.AbstractLifeCycleListener;

/**
 * The life cycle of the site, with the default routes and the Bootstrap form decorator.
 */
@WebListener
public class Site extends AbstractLifeCycleListener {

}
