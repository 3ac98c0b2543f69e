/*
 * Runs GetSpringMappingFilter on *.do requests in a context under /app. Init parameters give the
 * URL suffix and the package to scan for Spring controllers. The filter answers with the
 * controller method mapped to the path, joining class and method mappings, or with a not-found
 * message. Extra parameters show or set JVM system properties. Requests under /other are wrapped
 * to report another client address, and the filter refuses those with 403.
 */
package com.cydetro.platform.web.tool;

import static com.cydetro.platform.web.WebTestSupport.get;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.cydetro.platform.web.WebTestSupport;

import java.io.IOException;
import java.util.EnumSet;

import javax.servlet.DispatcherType;
import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.FilterHolder;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

public class GetSpringMappingFilterTest {

	private static Server server;

	@Controller
	@RequestMapping("/user")
	public static class UserController {
		@RequestMapping("/show")
		public String show(String id, int age) {
			return id;
		}

		@RequestMapping(method = RequestMethod.GET)
		public String index() {
			return "index";
		}
	}

	@Controller
	public static class RootController {
		@RequestMapping("/root")
		public void root() {
		}
	}

	/**
	 * 让请求看起来来自另一台机器(文档用地址，不会真的访问)
	 */
	public static class OtherClientFilter implements Filter {
		@Override
		public void init(FilterConfig filterConfig) {
		}

		@Override
		public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException, ServletException {
			chain.doFilter(new HttpServletRequestWrapper((HttpServletRequest) request) {
				@Override
				public String getRemoteAddr() {
					return "192.0.2.1";
				}
			}, response);
		}

		@Override
		public void destroy() {
		}
	}

	@BeforeClass
	public static void startServer() throws Exception {
		ServletContextHandler context = new ServletContextHandler();
		context.setContextPath("/app");
		// Only /other paths are wrapped, so every other request keeps the loopback client address.
		context.addFilter(OtherClientFilter.class, "/other/*", EnumSet.of(DispatcherType.REQUEST));
		// The filter is mapped by suffix, and the suffix parameter strips .do before the mapping
		// is looked up.
		FilterHolder filter = context.addFilter(GetSpringMappingFilter.class, "*.do", EnumSet.of(DispatcherType.REQUEST));
		filter.setInitParameter("suffix", "do");
		filter.setInitParameter("pkg", "com.cydetro.platform.web.tool");
		context.addServlet(EchoAttributeServlet.class, "/common/echoAttribute.talent");
		server = WebTestSupport.start(context);
	}

	@AfterClass
	public static void stopServer() throws Exception {
		server.stop();
	}

	@Test
	public void answersWithTheMappedMethodOrNotFound() throws Exception {
		// The context path /app and the .do suffix are removed before lookup, so /app/user/none.do
		// reports /user/none.
		assertEquals(UserController.class.getName() + ".show({class java.lang.String,int})", get(server, "/app/user/show.do"));
		assertEquals("not found the mapping [/user/none]", get(server, "/app/user/none.do"));
		assertEquals(UserController.class.getName() + ".index({})", get(server, "/app/user.do"));
		assertEquals(RootController.class.getName() + ".root({})", get(server, "/app/root.do"));
	}

	@Test
	public void jvmPropertiesAreShownAndSetOnlyForThisMachine() throws Exception {
		// Setting a property answers with a confirmation, and the following show request from the
		// same machine sees the value.
		assertTrue(get(server, "/app/x.do?ttSetJvmProp=true&ttJvmPropName=tt.test.local&ttJvmPropValue=1").startsWith("参数设置成功:     tt.test.local=1"));
		assertTrue(get(server, "/app/x.do?ttShowJvmProp=true").contains("\"tt.test.local\":\"1\""));
		// From another client address both show and set are refused with 403, and the property
		// stays unset.
		assertEquals(403, WebTestSupport.open(server, "/app/other/x.do?ttShowJvmProp=true").getResponseCode());
		assertEquals(403, WebTestSupport.open(server, "/app/other/x.do?ttSetJvmProp=true&ttJvmPropName=tt.test.other&ttJvmPropValue=1").getResponseCode());
		assertNull(System.getProperty("tt.test.other"));
	}

	@Test
	public void setJvmPropWithoutANameAsksForBoth() throws Exception {
		// An empty name counts as missing, so the reply asks for both parameters.
		assertEquals("必须指定ttJvmPropName和ttJvmPropValue参数的值。", get(server, "/app/x.do?ttSetJvmProp=true&ttJvmPropName=&ttJvmPropValue=b"));
	}
}
