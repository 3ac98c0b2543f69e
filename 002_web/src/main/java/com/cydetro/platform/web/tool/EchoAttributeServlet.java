/*
 * Writes the request attribute named by the attrName parameter as the response body, using the
 * contentType parameter as the response content type.
 */
package com.cydetro.platform.web.tool;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 映射在/common/echoAttribute.talent，把参数attrName指定的request属性作为响应内容输出，
 * 参数contentType作为响应的contentType
 */
public class EchoAttributeServlet extends HttpServlet {

	private static final long serialVersionUID = 1L;

	@Override
	protected void service(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		// The parameter is passed through as given, including null when it is absent.
		response.setContentType(request.getParameter("contentType"));
		// String.valueOf means a missing attribute is written as the text "null".
		response.getWriter().write(String.valueOf(request.getAttribute(request.getParameter("attrName"))));
	}
}
