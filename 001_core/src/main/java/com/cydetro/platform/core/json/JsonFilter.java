package com.cydetro.platform.core.json;

public interface JsonFilter {
	/**
	 * 根据属性名字及其对应的值筛选属性
	 * @param name     属性名字
	 * @param value    属性对应的值
	 * @return         true:接受;false:不接受
	 */
	public boolean accept(String name,Object value);
}
