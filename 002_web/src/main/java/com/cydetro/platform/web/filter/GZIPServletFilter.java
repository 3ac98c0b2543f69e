/*
 * Servlet filter that checks whether the client accepts gzip. If the request's Accept-Encoding
 * header mentions gzip, it wraps the response in a GZIPServletResponseWrapper before passing it
 * down the chain and finishes the wrapper afterwards. Otherwise the request and response pass
 * through unchanged.
 */
package com.cydetro.platform.web.filter;

import com.cydetro.platform.web.wrap.GZIPServletResponseWrapper;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GZIPServletFilter implements Filter {

	private static Logger log = LoggerFactory.getLogger(GZIPServletFilter.class);
	
	@Override
	public void init(FilterConfig cfg) throws ServletException {
	}

	@Override
	public void destroy() {
	}

	@Override
	public void doFilter(ServletRequest req, ServletResponse resp, FilterChain chain) throws IOException, ServletException {
		log.debug("Gzip filter");
		boolean supportsGzip = false;
		// The cast assumes an HTTP container; a plain ServletRequest fails here with
		// ClassCastException. A missing header gives null.
		String headEncoding = ((HttpServletRequest) req).getHeader("Accept-Encoding");
		// This is a plain substring test, so a header such as "gzip, deflate, br" selects the
		// wrapper.
		if (headEncoding != null && headEncoding.indexOf("gzip")!=-1) {
			supportsGzip = true;
		} else {
			supportsGzip = false;
		}
		if (supportsGzip) {
			log.debug("Gzip supported");
			HttpServletResponse httpResp = ((HttpServletResponse) resp);
			GZIPServletResponseWrapper wrapper = new GZIPServletResponseWrapper(httpResp);
			try {
				chain.doFilter(req, wrapper);
			} finally {
				wrapper.finishResponse();
			}
		} else {
			log.debug("Gzip NOT supported!");
			chain.doFilter(req, resp);
		}
	}
	public static void main(String[] args) {
	}


}
