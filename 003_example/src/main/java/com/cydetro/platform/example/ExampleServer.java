/*
 * Starts an embedded Jetty server for the example. It takes the data source from Spring, maps the
 * H2 dialect key to the Oracle dialect, then creates and fills an emp table with 12 rows. It
 * builds one servlet context with a gzip filter, the mapping filter, the echo servlet, a *.talent
 * servlet that renders the employee list through a configured view, and a default static servlet.
 * It wraps that context in RequestStat and starts the server on localhost.
 */
package com.cydetro.platform.example;

import com.cydetro.platform.core.SpringUtils;
import com.cydetro.platform.core.dao.db.dialect.DialectFactory;
import com.cydetro.platform.core.dao.db.dialect.OracleDialect;
import com.cydetro.platform.web.filter.GZIPServletFilter;
import com.cydetro.platform.web.jetty.handler.RequestStat;
import com.cydetro.platform.web.mvc.conf.TalentMvcConfig;
import com.cydetro.platform.web.tool.EchoAttributeServlet;
import com.cydetro.platform.web.tool.GetSpringMappingFilter;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.EnumSet;

import javax.servlet.DispatcherType;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.sql.DataSource;

import org.apache.commons.dbutils.QueryRunner;
import org.apache.commons.lang.math.NumberUtils;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.DefaultServlet;
import org.eclipse.jetty.servlet.FilterHolder;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.eclipse.jetty.util.resource.Resource;

/**
 * 在嵌入的Jetty中启动两个库：端口取系统属性port(默认8080)，数据源为Oracle模式的H2内存库
 */
public class ExampleServer {

	public static void main(String[] args) throws Exception {
		// The port comes from the system property "port", 8080 if absent, and join blocks the main
		// thread until the server stops.
		start(Integer.getInteger("port", 8080)).join();
	}

	public static Server start(int port) throws Exception {
		DataSource dataSource = SpringUtils.getBean("dataSource", DataSource.class);
		// Registers OracleDialect's class name under the key "H2", so paging SQL for H2 is built
		// with the Oracle dialect.
		DialectFactory.registerDialect("H2", OracleDialect.class.getName());
		QueryRunner run = new QueryRunner(dataSource);
		// Created unconditionally, so start expects a database where emp does not yet exist.
		run.update("create table emp (id number(8) primary key, name varchar2(50), salary number(8,2))");
		for (int i = 1; i <= 12; i++) {
			// Ids run 1 to 12, and salary is 1000 + i*100, so 1100 to 2200.
			run.update("insert into emp (id, name, salary) values (?, ?, ?)", i, "emp" + i, 1000 + i * 100);
		}
		// One controller instance serves every *.talent request.
		final EmpController empController = new EmpController(dataSource);

		ServletContextHandler context = new ServletContextHandler();
		context.setBaseResource(Resource.newClassPathResource("/webapp"));
		// Gzip applies to all paths, but only for REQUEST dispatches and not forwards or includes.
		context.addFilter(GZIPServletFilter.class, "/*", EnumSet.of(DispatcherType.REQUEST));
		FilterHolder mappingFilter = context.addFilter(GetSpringMappingFilter.class, "*.mapping", EnumSet.of(DispatcherType.REQUEST));
		// Init parameters for GetSpringMappingFilter: the URL suffix it handles and the package it
		// scans.
		mappingFilter.setInitParameter("suffix", "mapping");
		mappingFilter.setInitParameter("pkg", "com.cydetro.platform.example");
		context.addServlet(EchoAttributeServlet.class, "/common/echoAttribute.talent");
		context.addServlet(new ServletHolder(new HttpServlet() {
			@Override
			protected void service(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
				// Defaults to the "json" view when no view parameter is given.
				String view = req.getParameter("view") == null ? "json" : req.getParameter("view");
				// The content type is set before rendering, JSON for the json view and HTML for
				// any other.
				resp.setContentType("json".equals(view) ? "application/json;charset=UTF-8" : "text/html;charset=UTF-8");
				try {
					// NumberUtils.toInt returns 0 for missing or non-numeric text, so a bare
					// request calls list(0, 0).
					TalentMvcConfig.getTalentMvcConfig().getCoreConfig().getViews().get(view).render(req, resp,
							empController.list(NumberUtils.toInt(req.getParameter("pageIndex")), NumberUtils.toInt(req.getParameter("pageSize"))), null);
				} catch (Exception e) {
					// Any failure, including an unknown view name, surfaces as a ServletException.
					throw new ServletException(e);
				}
			}
		}), "*.talent");
		// Remaining paths are served as static files from the /webapp classpath resource set as
		// the base.
		context.addServlet(DefaultServlet.class, "/");

		RequestStat requestStat = new RequestStat();
		// RequestStat wraps the context, so every request passes through it before reaching the
		// servlets.
		requestStat.setHandler(context);
		// Binds to localhost only, and port 0 asks the system for a free port.
		Server server = new Server(new InetSocketAddress("localhost", port));
		server.setHandler(requestStat);
		server.start();
		// Prints the port actually bound, which differs from the argument when 0 was passed.
		System.out.println("started on port " + ((ServerConnector) server.getConnectors()[0]).getLocalPort());
		return server;
	}
}
