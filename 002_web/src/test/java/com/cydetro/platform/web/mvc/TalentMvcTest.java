/*
 * Drives the views configured by TalentMvcConfig through an embedded Jetty context. Servlets stand
 * in for both the rendering entry point and the JSP pages, so a view's output can be compared as
 * plain text. The test also checks the upload-file settings and reloading the configuration from
 * another file. The configuration is shared static state, so the reload test restores the default
 * file before it ends.
 */
package com.cydetro.platform.web.mvc;

import static com.cydetro.platform.web.WebTestSupport.get;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.cydetro.platform.web.WebTestSupport;
import com.cydetro.platform.web.mvc.conf.TalentMvcConfig;
import com.cydetro.platform.web.mvc.extend.UploadFileFilter;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class TalentMvcTest {

	private static Server server;

	/** 用请求参数view指定的视图输出参数bean(没有时为null) */
	public static class RenderServlet extends HttpServlet {
		@Override
		protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
			String bean = req.getParameter("bean");
			try {
				// Views are looked up by name in the core configuration. An unknown name gives
				// null, and the exception that follows is rethrown as a ServletException.
				TalentMvcConfig.getTalentMvcConfig().getCoreConfig().getViews().get(req.getParameter("view"))
						.render(req, resp, bean == null ? null : Collections.singletonMap("bean", bean), req.getParameter("ret"));
			} catch (Exception e) {
				throw new ServletException(e);
			}
		}
	}

	/** 代替jsp页面：输出被包含的路径，及TalentMvcUtils取回的json和bean */
	public static class PageServlet extends HttpServlet {
		@Override
		protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws IOException {
			resp.getWriter().write("[" + req.getAttribute("javax.servlet.include.servlet_path") + " " + TalentMvcUtils.getJsonResponse(req) + " "
					+ TalentMvcUtils.getBeanResponse(req) + "]");
		}
	}

	@BeforeClass
	public static void startServer() throws Exception {
		ServletContextHandler context = new ServletContextHandler();
		// *.talent matches any path ending in .talent, so page.jsp.talent reaches RenderServlet
		// while page.jsp itself is a PageServlet.
		context.addServlet(RenderServlet.class, "*.talent");
		// Header and footer are mapped too, because the JSP view includes them around the page
		// when a bean is given.
		context.addServlet(PageServlet.class, "/common/header.jsp");
		context.addServlet(PageServlet.class, "/page.jsp");
		context.addServlet(PageServlet.class, "/common/footer.jsp");
		server = WebTestSupport.start(context);
	}

	@AfterClass
	public static void stopServer() throws Exception {
		server.stop();
	}

	@Test
	public void jsonViewWritesRetObjectOrTheBean() throws Exception {
		// The json view writes the bean map as JSON, or the ret value instead when one is given.
		// With neither it writes nothing.
		assertEquals("{\"bean\":\"b\"}", get(server, "/page.talent?view=json&bean=b"));
		assertEquals("\"r\"", get(server, "/page.talent?view=json&bean=b&ret=r"));
		assertEquals("", get(server, "/page.talent?view=json"));
	}

	@Test
	public void jspViewIncludesHeaderPageAndFooter() throws Exception {
		// With a bean, header, page and footer are included in turn, and each reads back the same
		// JSON and bean. Without a bean only the page is included and both values are null. The
		// page path is the request path minus the .talent suffix.
		assertEquals("[/common/header.jsp {\"bean\":\"b\"} {bean=b}][/page.jsp {\"bean\":\"b\"} {bean=b}][/common/footer.jsp {\"bean\":\"b\"} {bean=b}]",
				get(server, "/page.jsp.talent?view=jsp&bean=b"));
		assertEquals("[/page.jsp null null]", get(server, "/page.jsp.talent?view=jsp"));
	}

	@Test
	public void uploadFileConfig() {
		TalentMvcConfig.UploadfileConfig config = TalentMvcConfig.getTalentMvcConfig().getUploadfileConfig();
		UploadFileFilter filter = config.getUploadFileFilter();
		// A path with folders is accepted. 20000000 bytes exceeds the configured limit of
		// 10240000. exe is a refused extension.
		assertEquals(UploadFileFilter.RETURN_ACCEPT, filter.accept("c:\\docs\\a.txt", 100));
		assertEquals("the size of file is [20000000 bytes], is not accepted. accepted size is 10240000 bytes", filter.accept("a.txt", 20000000));
		assertTrue(filter.accept("a.exe", 100).startsWith("exe is not an accepted file extension!"));
		// Generated names start with today's date in yyyyMMdd form and end with an underscore and
		// the original name.
		String name = config.getFileNameGenerator4UploadFile().createFileName("c:\\docs\\a.txt", "a.txt");
		assertTrue(name, name.startsWith(new SimpleDateFormat("yyyyMMdd").format(new Date())) && name.endsWith("_a.txt"));
	}

	@Test
	public void initConfigReadsTheGivenFile() {
		TalentMvcConfig config = TalentMvcConfig.getTalentMvcConfig();
		// initConfig replaces the shared configuration object. The finally block reloads the
		// default file so later tests see the original again.
		TalentMvcConfig.initConfig("config/talent-mvc-other.xml");
		try {
			assertNotSame(config, TalentMvcConfig.getTalentMvcConfig());
			assertEquals(".talent", TalentMvcConfig.getTalentMvcConfig().getCoreConfig().getSuffixOfServletMapping());
		} finally {
			TalentMvcConfig.initConfig("config/talent-mvc.xml");
		}
		// Reloading the default file gives back the very instance held before the switch.
		assertSame(config, TalentMvcConfig.getTalentMvcConfig());
	}
}
