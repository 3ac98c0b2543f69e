/*
 * Turns objects into JSON text with fastjson, in two ways. One applies a property filter so that
 * objects implementing JsonFilter decide which of their properties are written. The other uses
 * fastjson's defaults.
 */
package com.cydetro.platform.core.json;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.PropertyFilter;

/**
 * 对象转JSON字符串
 */
public class JsonWrap {

	/**
	 * 实现了JsonFilter的对象，只输出其accept接受的属性
	 */
	private static final PropertyFilter JSON_FILTER = new PropertyFilter() {
		@Override
		public boolean apply(Object object, String name, Object value) {
			// Objects that do not implement JsonFilter keep every property, and only JsonFilter
			// instances can drop one.
			return !(object instanceof JsonFilter) || ((JsonFilter) object).accept(name, value);
		}
	};

	/**
	 * 用fastjson序列化，遵从@JSONField和JsonFilter
	 * @param bean 待序列化的对象
	 * @return JSON字符串，bean为null时返回null
	 */
	public static String beanToJsonString(Object bean) {
		if (bean == null) {
			return null;
		}
		return JSON.toJSONString(bean, JSON_FILTER);
	}

	/**
	 * 直接用fastjson序列化
	 */
	public static String beanToJsonString_Fastjson(Object bean) {
		// No null check and no filter here, so JsonFilter's accept is never consulted.
		return JSON.toJSONString(bean);
	}
}
