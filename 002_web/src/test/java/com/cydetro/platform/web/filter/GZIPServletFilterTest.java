/*
 * Runs GZIPServletFilter in an embedded Jetty context in front of a servlet that writes a fixed
 * body with a declared content length. A client that accepts gzip must get a compressed body that
 * unpacks to the same text, and other clients get it plain. The servlet writes through its writer
 * or its output stream, or throws after writing, and each way must still yield a complete
 * compressed body.
 */
package com.cydetro.platform.web.filter;

import static com.cydetro.platform.web.WebTestSupport.open;
import static com.cydetro.platform.web.WebTestSupport.read;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.cydetro.platform.web.WebTestSupport;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.EnumSet;
import java.util.zip.GZIPInputStream;

import javax.servlet.DispatcherType;
import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class GZIPServletFilterTest {

	private static final String BODY = "压缩的内容 gzip body";

	private static Server server;

	public static class BodyServlet extends HttpServlet {
		@Override
		protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws IOException {
			resp.setContentType("text/plain;charset=UTF-8");
			byte[] bytes = BODY.getBytes("UTF-8");
			// The declared length counts the uncompressed UTF-8 bytes, which differs from the
			// compressed size.
			resp.setContentLength(bytes.length);
			if (req.getParameter("stream") != null) {
				resp.getOutputStream().write(bytes);
			} else {
				resp.getWriter().write(BODY);
			}
			// Throwing after the body is written checks that the compressed stream is still
			// finished when the chain fails.
			if (req.getParameter("fail") != null) {
				throw new IOException("fail");
			}
		}
	}

	/**
	 * 吞掉下游抛出的异常，响应照常结束
	 */
	public static class CatchingFilter implements Filter {
		@Override
		public void init(FilterConfig filterConfig) {
		}

		@Override
		public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws ServletException {
			try {
				chain.doFilter(request, response);
			} catch (IOException e) {
			}
		}

		@Override
		public void destroy() {
		}
	}

	@BeforeClass
	public static void startServer() throws Exception {
		ServletContextHandler context = new ServletContextHandler();
		// Filters run in the order they are added. CatchingFilter sits outside GZIPServletFilter,
		// so the servlet's IOException passes through the gzip filter before it is swallowed.
		context.addFilter(CatchingFilter.class, "/*", EnumSet.of(DispatcherType.REQUEST));
		context.addFilter(GZIPServletFilter.class, "/*", EnumSet.of(DispatcherType.REQUEST));
		context.addServlet(BodyServlet.class, "/body");
		server = WebTestSupport.start(context);
	}

	@AfterClass
	public static void stopServer() throws Exception {
		server.stop();
	}

	@Test
	public void gzipBodyUnpacksToWhatTheServletWrote() throws Exception {
		// Each request sends Accept-Encoding gzip. The third path throws, yet its body must still
		// unpack complete.
		for (String path : new String[] { "/body", "/body?stream=true", "/body?fail=true" }) {
			HttpURLConnection connection = open(server, path);
			connection.setRequestProperty("Accept-Encoding", "gzip");
			assertEquals("gzip", connection.getHeaderField("Content-Encoding"));
			assertEquals(BODY, read(new GZIPInputStream(connection.getInputStream())));
		}
	}

	@Test
	public void withoutGzipTheBodyIsPlain() throws Exception {
		HttpURLConnection connection = open(server, "/body");
		// Without an Accept-Encoding header the response has no Content-Encoding and the body is
		// unchanged.
		assertNull(connection.getHeaderField("Content-Encoding"));
		assertEquals(BODY, read(connection.getInputStream()));
	}
}
