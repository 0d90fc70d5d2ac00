/*
 * Runs each request inside a Conversation and lets the context's LifeCycleListener route it,
 * passing unrouted requests down the chain. A RedirectException becomes an HTTP redirect and an
 * AbortException ends the request quietly. Other failures are rethrown as servlet errors. The
 * conversation always ends, which closes its database connections.
 */
package no.cylatra.web.engine;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.annotation.WebFilter;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import no.cylatra.web.exceptions.AbortException;
import no.cylatra.web.exceptions.RedirectException;

/**
 * Hands every request to the LifeCycleListener of the context. A request that it does not
 * handle goes on down the chain.
 */
@WebFilter("/*")
public class DispatchFilter implements Filter {

	@Override
	public void init(FilterConfig filterConfig) {
	}

	@Override
	public void doFilter(ServletRequest req, ServletResponse res, FilterChain chain) throws IOException, ServletException {
		HttpServletRequest request = (HttpServletRequest) req;
		HttpServletResponse response = (HttpServletResponse) res;
		LifeCycleListener listener = (LifeCycleListener) request.getServletContext().getAttribute(AbstractLifeCycleListener.LIFECYCLE_LISTENER_ATTRIBUTE);
		// Begins before routing, so controllers built during routing find the request and
		// response.
		Conversation.begin(request, response);
		try {
			// Without a listener in the context, every request goes down the chain.
			if (listener == null || !listener.processRoute(listener.getRoute(request))) {
				chain.doFilter(req, res);
			}
		} catch (RedirectException redirect) {
			response.sendRedirect(redirect.getURL());
		} catch (AbortException aborted) {
			// the answer is written
		} catch (IOException | ServletException ex) {
			throw ex;
		} catch (Exception ex) {
			// Checked exceptions from controllers are wrapped to fit the filter signature.
			throw new ServletException(ex);
		} finally {
			// Runs also after a failure or redirect, so no connection or thread state is left
			// behind.
			Conversation.end();
		}
	}

	@Override
	public void destroy() {
	}
}
