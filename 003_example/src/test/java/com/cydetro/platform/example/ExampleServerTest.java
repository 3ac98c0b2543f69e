/*
 * Starts the example server on a free port and checks three paths through it. They are a paged
 * JSON list of employees, a JSP view served gzip-compressed, and the mapping lookup for a
 * controller method. The server is stopped in the finally block even if an assertion fails.
 */
package com.cydetro.platform.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.GZIPInputStream;

import org.apache.commons.io.IOUtils;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.junit.Test;

public class ExampleServerTest {

	@Test
	public void startsBothLibrariesInJetty() throws Exception {
		Server server = ExampleServer.start(0);
		try {
			String base = "http://localhost:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort();
			String page = IOUtils.toString(new URL(base + "/emp.talent?pageIndex=2&pageSize=5"), "UTF-8");
			// Page 2 with size 5 holds emp6 to emp10 out of 12 records, so emp11 must be absent.
			assertTrue(page, page.contains("\"name\":\"emp6\"") && page.contains("\"recordCount\":12") && !page.contains("emp11"));

			HttpURLConnection connection = (HttpURLConnection) new URL(base + "/emp.jsp.talent?view=jsp").openConnection();
			connection.setRequestProperty("Accept-Encoding", "gzip");
			String html = IOUtils.toString(new GZIPInputStream(connection.getInputStream()), "UTF-8");
			assertTrue(html, html.startsWith("<html>") && html.contains("JspView") && html.endsWith("</html>\n"));

			// The .mapping suffix returns the controller method that the path maps to, with its
			// two int parameters.
			assertEquals(EmpController.class.getName() + ".list({int,int})", IOUtils.toString(new URL(base + "/emp/list.mapping"), "UTF-8"));
		} finally {
			server.stop();
		}
	}
}
