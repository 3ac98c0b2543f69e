package com.cydetro.platform.web.mvc.view;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public interface V {

	/**
	 * 对浏览器做工来给请求的响应。
	 * @param httpResponse HttpServletResponse对象。可以通过它获得Writor，从而向浏览器输出内容。
	 * @param bean 请求的数据bean。
	 * @param retObject 返回给浏览器的数据对象。 可以为空。
	 * @throws Exception
	 */
	public Object render(HttpServletRequest httpRequest,HttpServletResponse httpResponse,Object bean,Object retObject)throws Exception;
}
