/*
 * Shared by the web tests to run an embedded Jetty server and fetch paths from it. open builds the
 * URL from the port the first connector actually bound, which is known only after start. get opens
 * a path and returns its body in one step.
 */
package com.cydetro.platform.web;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;

import org.apache.commons.io.IOUtils;
import org.eclipse.jetty.server.Handler;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;

/**
 * 在回环地址的空闲端口上启动嵌入的Jetty，并发出请求
 */
public class WebTestSupport {

	public static Server start(Handler handler) throws Exception {
		// Port 0 leaves the choice of port to the system, and open reads the real port back.
		Server server = new Server(new InetSocketAddress("127.0.0.1", 0));
		server.setHandler(handler);
		server.start();
		return server;
	}

	public static HttpURLConnection open(Server server, String path) throws IOException {
		int port = ((ServerConnector) server.getConnectors()[0]).getLocalPort();
		return (HttpURLConnection) new URL("http://127.0.0.1:" + port + path).openConnection();
	}

	public static String read(InputStream in) throws IOException {
		// Response bodies are always decoded as UTF-8.
		return IOUtils.toString(in, "UTF-8");
	}

	public static String get(Server server, String path) throws IOException {
		return read(open(server, path).getInputStream());
	}
}
