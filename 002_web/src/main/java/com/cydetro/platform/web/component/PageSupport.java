/*
 * Contract for objects that carry paging information as a Pageable that can be read and replaced;
 * both accessors may throw any Exception.
 */
package com.cydetro.platform.web.component;

import com.cydetro.platform.core.Pageable;

public interface PageSupport {
	
	/**
	 * 得到分页信息
	 * @throws Exception 
	 */
    public  Pageable getPageable() throws Exception;
    /**
     * 设置分页信息 
     * @throws Exception 
     */
    public  void setPageable(Pageable pageable) throws Exception;
}
