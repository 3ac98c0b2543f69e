/*
 * Gives a JSP page what the request handler produced. It looks up the "jsp" view in the global MVC
 * configuration and reads the request attribute that view names, which holds either the JSON text
 * or the returned object.
 */
package com.cydetro.platform.web.mvc;

import com.cydetro.platform.web.mvc.conf.TalentMvcConfig;
import com.cydetro.platform.web.mvc.view.impl.JspView;

import javax.servlet.http.HttpServletRequest;

public class TalentMvcUtils {

	public TalentMvcUtils(){
	}
	
	/**
	 * 获得返回给浏览器的json字符串。（在最终的jsp页面中获得其json返回内容时使用。）
	 * @param request
	 * @return
	 */
	public static String getJsonResponse(HttpServletRequest request){
		// The cast fails with ClassCastException if the view registered as "jsp" is not a JspView.
		JspView jspView = (JspView) TalentMvcConfig.getTalentMvcConfig().getCoreConfig().getViews().get("jsp");
		return (String) request.getAttribute(jspView.getAttributeName4JsonResponse());
	}
	/**
	 * 获得请求处理方法的返回对象
	 * @param request
	 * @return
	 */
	public static Object getBeanResponse(HttpServletRequest request){
		JspView jspView = (JspView) TalentMvcConfig.getTalentMvcConfig().getCoreConfig().getViews().get("jsp");
		return request.getAttribute(jspView.getAttributeName4BeanObject());
	}
	public static void main(String[] args) {
	}
}
