/*
 * Holds the paging parameters and derived page counts that subclasses fill in. The setters store
 * raw values, and the process methods map non-positive input to the defaults. The calculate
 * methods derive the total page count and the number of pages before and after the current page.
 * None of these is called here, so subclasses must run them in order: normalize first, then count
 * pages, then the pages before and after.
 */
package com.cydetro.platform.core;

/**
 * 分页器的基类，保存分页参数并提供页数的计算
 */
public abstract class AbstractPageable implements Pageable {

	/** 所在页索引 */
	protected int pageIndex = DEFAULT_PAGEINDEX;

	/** 每页记录数 */
	protected int pageSize = DEFAULT_PAGESIZE;

	/** 总记录数 */
	protected int recordCount;

	/** 总页数 */
	protected int pageCount;

	/** 当前页之前的页数 */
	protected int prePageCount;

	/** 当前页之后的页数 */
	protected int sufPageCount;

	/** 当前页的数据 */
	protected Object data;

	/** 是否分页 */
	protected boolean isPagination = true;

	protected int processPageIndex(int pageIndex) {
		return pageIndex <= 0 ? DEFAULT_PAGEINDEX : pageIndex;
	}

	protected int processPageSize(int pageSize) {
		return pageSize <= 0 ? DEFAULT_PAGESIZE : pageSize;
	}

	protected int calculatePageCount(int pageSize, int recordCount) {
		// Ceiling division, for example 12 records at 5 per page gives 2 + 1 = 3 and 10 records
		// gives 2; pageSize must already be positive, as processPageSize ensures, or this divides
		// by zero.
		return recordCount / pageSize + (recordCount % pageSize == 0 ? 0 : 1);
	}

	protected int calculatePrePageCount(int pageIndex) {
		// Page 1 has 0 pages before it, and the clamp keeps a page index of 0 from giving -1.
		return Math.max(pageIndex - 1, 0);
	}

	protected int calculateSufPageCount(int pageCount, int pageIndex) {
		// Clamped so an index past the end, such as page 5 of 3, reports 0 rather than -2.
		return Math.max(pageCount - pageIndex, 0);
	}

	public int getPageCount() {
		return pageCount;
	}

	public int getPageSize() {
		return pageSize;
	}

	public int getRecordCount() {
		return recordCount;
	}

	public void setPageSize(int pageSize) {
		// Stores the value as given, with no normalization, so 0 or negative sizes stay until a
		// subclass applies processPageSize.
		this.pageSize = pageSize;
	}

	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}

	public int getPageIndex() {
		return pageIndex;
	}

	public int getSufPageCount() {
		return sufPageCount;
	}

	public int getPrePageCount() {
		return prePageCount;
	}

	public Object getData() {
		return data;
	}

	public boolean isPagination() {
		return isPagination;
	}

	public void setPagination(boolean pagination) {
		this.isPagination = pagination;
	}
}
