/*
 * Contract for a paged result: setters choose the page size, the page index and whether paging
 * applies, and getters expose the counts and the current page data.
 */
package com.cydetro.platform.core;

public interface Pageable {

	public static final int DEFAULT_PAGESIZE = 10;
	public static final int DEFAULT_PAGEINDEX = 1;

	public int getPageCount();

	public int getPageSize();

	public int getRecordCount();

	public void setPageSize(int pageSize);

	public void setPageIndex(int pageIndex);

	public int getPageIndex();

	public int getSufPageCount();

	public int getPrePageCount();

	public Object getData();

	public boolean isPagination();

	public void setPagination(boolean pagination);

	public void reload();
}
