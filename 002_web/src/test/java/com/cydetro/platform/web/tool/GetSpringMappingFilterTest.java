package com.cydetro.platform.web.tool;

import static com.cydetro.platform.web.WebTestSupport.get;
import static org.junit.Assert.assertEquals;

import com.cydetro.platform.web.WebTestSupport;

import java.util.EnumSet;

import javax.servlet.DispatcherType;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.FilterHolder;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;

public class GetSpringMappingFilterTest {

	private static Server server;

	@Controller
	@RequestMapping("/user")
	public static class UserController {
		@RequestMapping("/show")
		public String show(String id, int age) {
			return id;
		}
	}

	@BeforeClass
	public static void startServer() throws Exception {
		ServletContextHandler context = new ServletContextHandler();
		context.setContextPath("/app");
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
		assertEquals(UserController.class.getName() + ".show({class java.lang.String,int})", get(server, "/app/user/show.do"));
		assertEquals("not found the mapping [/user/none]", get(server, "/app/user/none.do"));
	}

	@Test
	public void setJvmPropWithoutANameAsksForBoth() throws Exception {
		assertEquals("必须指定ttJvmPropName和ttJvmPropValue参数的值。", get(server, "/app/x.do?ttSetJvmProp=true&ttJvmPropName=&ttJvmPropValue=b"));
	}
}
