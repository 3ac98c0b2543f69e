/*
 * Serializes a handler's result to JSON, writes it to the response and returns the written text.
 */
package com.cydetro.platform.web.mvc.view.impl;

import com.cydetro.platform.core.json.JsonWrap;
import com.cydetro.platform.web.mvc.view.V;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 用于完成将请求返回的数据对象以JSON格式序列化，并写出给浏览器
 *
 */
public class JsonView implements V{

	private static Logger log = LoggerFactory.getLogger(JsonView.class);
	
	public Object render(HttpServletRequest httpRequest,HttpServletResponse httpResponse,Object bean, Object retObject)
	throws Exception {
		try {
			// With no bean, nothing is written and null is returned, even if retObject is set.
			if(bean==null){
				return null;
			}
			String jsonString = null;
			// When retObject is present, it is serialized instead of the bean.
			if(retObject == null){
				jsonString = JsonWrap.beanToJsonString(bean);
			}else{
				jsonString = JsonWrap.beanToJsonString(retObject);
			}
			httpResponse.getWriter().write(jsonString);
			log.debug("response json string: {}",jsonString);
			return jsonString;
		} catch (IllegalArgumentException e) {
			log.error(e.getMessage(),e);
			throw new RuntimeException(e.getMessage(),e);
		} catch (SecurityException e) {
			log.error(e.getMessage(),e);
			throw new RuntimeException(e.getMessage(),e);
		}
	}
}
