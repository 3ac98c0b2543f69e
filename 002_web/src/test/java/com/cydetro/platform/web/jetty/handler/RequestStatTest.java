/*
 * Wraps a handler in RequestStat on an embedded server. While a request is handled, curReqs must
 * hold its path with the query string. After two requests the count is 2 and curReqs is empty
 * again.
 */
package com.cydetro.platform.web.jetty.handler;

import static org.junit.Assert.assertEquals;

import com.cydetro.platform.web.WebTestSupport;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.server.Request;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.handler.AbstractHandler;
import org.junit.Test;

public class RequestStatTest {

	@Test
	public void requestsAreCountedAndNoneStaysInProgress() throws Exception {
		RequestStat requestStat = new RequestStat();
		requestStat.setHandler(new AbstractHandler() {
			@Override
			public void handle(String target, Request baseRequest, HttpServletRequest request, HttpServletResponse response) throws IOException {
				// This runs inside the handler, so it shows curReqs while the request is still in
				// progress.
				response.getWriter().write("in progress: " + requestStat.curReqs.values());
				baseRequest.setHandled(true);
			}
		});
		Server server = WebTestSupport.start(requestStat);
		try {
			assertEquals("in progress: [/a?x=1]", WebTestSupport.get(server, "/a?x=1"));
			WebTestSupport.get(server, "/b");
			assertEquals(2, requestStat.getRequests());
			assertEquals(0, requestStat.curReqs.size());
		} finally {
			server.stop();
		}
	}
}
