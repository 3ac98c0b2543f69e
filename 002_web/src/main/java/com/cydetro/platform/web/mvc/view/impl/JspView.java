/*
 * Renders a request by including JSP resources into the response. With no bean, it includes only
 * the page derived from the servlet path. Otherwise it turns retObject (or the bean, when
 * retObject is null) into JSON and stores that string and the bean as request attributes under
 * configured names. It then includes the header file, the derived page and the footer file in that
 * order. Servlet and I/O failures are logged and rethrown unchecked.
 */
package com.cydetro.platform.web.mvc.view.impl;

import com.cydetro.platform.core.json.JsonWrap;
import com.cydetro.platform.web.mvc.conf.TalentMvcConfig;
import com.cydetro.platform.web.mvc.view.V;

import java.io.IOException;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 将返回对象转换为JSON字符串，并存在在request的指定属性attributeName4JsonResponse中。
 * 依次包含配置的头文件、由请求路径得到的jsp文件和配置的尾文件。
 * 将请求的数据bean写入配置文件中指定的attributeName4BeanObject属性中，以便在jsp页面中和方法中使用。
 */
public class JspView implements V{

	private static Logger log = LoggerFactory.getLogger(JspView.class);
	/**
	 * Attribute names and include paths come only from the setters, and render uses them without
	 * null checks.
	 */
	private String attributeName4JsonResponse;
	private String attributeName4BeanObject;
	private String headerFile;
	private String footerFile;

	
	public Object render(HttpServletRequest httpRequest,HttpServletResponse httpResponse,Object bean, Object retObject)
	throws Exception {
		try {
			if(bean==null){
				String suffixOfServletMapping = TalentMvcConfig.getTalentMvcConfig().getCoreConfig().getSuffixOfServletMapping();
				// The JSP path is the servlet path minus as many trailing characters as the suffix
				// has: with ".do", "/user/list.jsp.do" becomes "/user/list.jsp". The text is not
				// compared, and a path shorter than the suffix throws
				// StringIndexOutOfBoundsException.
				RequestDispatcher dispatcher = httpRequest.getRequestDispatcher(httpRequest.getServletPath().substring(0,httpRequest.getServletPath().length()-suffixOfServletMapping.length()));
				dispatcher.include(httpRequest,httpResponse);
				return null;
			}
			String jsonString = null;//返回给浏览器的对象。
			if(retObject == null){
				jsonString = JsonWrap.beanToJsonString(bean);
			}else{
				jsonString = JsonWrap.beanToJsonString(retObject);
			}
			// Null or empty JSON becomes "{}", so the attribute is never null or empty.
			jsonString = jsonString==null || "".equals(jsonString)?"{}":jsonString;
			//将返回给浏览器的对象存储在request中，在jsp页面中使用。
			httpRequest.setAttribute(this.attributeName4JsonResponse, jsonString);
			//将bean对象存储在request中，在jsp页面中使用。
			httpRequest.setAttribute(this.attributeName4BeanObject, bean);
            // Header, page and footer go into the same response in this order, and each sees the
            // two attributes set above.
            RequestDispatcher dispatcher = httpRequest.getRequestDispatcher(this.headerFile);
            dispatcher.include(httpRequest, httpResponse);
            String suffixOfServletMapping = TalentMvcConfig.getTalentMvcConfig().getCoreConfig().getSuffixOfServletMapping();
            dispatcher = httpRequest.getRequestDispatcher(httpRequest.getServletPath().substring(0,httpRequest.getServletPath().length()-suffixOfServletMapping.length()));
            dispatcher.include(httpRequest, httpResponse);
            dispatcher = httpRequest.getRequestDispatcher(this.footerFile);
            dispatcher.include(httpRequest, httpResponse);
			return null;
		} catch (ServletException e) {
			log.error(e.getMessage(),e);
			throw new RuntimeException(e.getMessage(),e);
		} catch (IOException e) {
			log.error(e.getMessage(),e);
			throw new RuntimeException(e.getMessage(),e);
		}
	}
	
	public String getAttributeName4JsonResponse() {
		return attributeName4JsonResponse;
	}
	public void setAttributeName4JsonResponse(String attributeName4JsonResponse) {
		this.attributeName4JsonResponse = attributeName4JsonResponse;
	}
	public String getAttributeName4BeanObject() {
		return attributeName4BeanObject;
	}
	public void setAttributeName4BeanObject(String attributeName4BeanObject) {
		this.attributeName4BeanObject = attributeName4BeanObject;
	}

	public String getHeaderFile() {
		return headerFile;
	}

	public void setHeaderFile(String headerFile) {
		this.headerFile = headerFile;
	}

	public String getFooterFile() {
		return footerFile;
	}

	public void setFooterFile(String footerFile) {
		this.footerFile = footerFile;
	}
}
