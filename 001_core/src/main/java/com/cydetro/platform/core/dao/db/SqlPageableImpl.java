/*
 * Pages the rows of any SQL query run against a DataSource. The constructors or setters store the
 * query, its bind parameters, the data source and a result handler, and they resolve a Dialect
 * from the data source. reload() first counts every row the query returns through the dialect and
 * derives the page count. It then clamps pageIndex into range and, when isPagination is set, has
 * the dialect rewrite the query for that page's offset and size. The query runs through
 * QueryRunner and its rows go into data, while the JSON filter keeps the SQL, parameters, data
 * source, handler and dialect out of serialized output.
 */
package com.cydetro.platform.core.dao.db;

import com.alibaba.fastjson.annotation.JSONField;
import com.cydetro.platform.core.AbstractPageable;
import com.cydetro.platform.core.dao.db.dialect.Dialect;
import com.cydetro.platform.core.dao.db.dialect.DialectFactory;
import com.cydetro.platform.core.json.JsonFilter;

import java.sql.SQLException;
import java.util.List;

import javax.sql.DataSource;

import org.apache.commons.dbutils.QueryRunner;
import org.apache.commons.dbutils.ResultSetHandler;
import org.apache.commons.lang.ArrayUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 使用sql语句作为分页数据提供者的分页器
 */
public class SqlPageableImpl extends AbstractPageable implements JsonFilter {

	@JSONField(serialize = false)
	private static Logger log = LoggerFactory.getLogger(SqlPageableImpl.class);

	/**
	 * 待分页的SQL语句
	 */
	@JSONField(serialize = false)
	private String sql;

	/**
	 * 待分页的SQL参数
	 */
	@JSONField(serialize = false)
	private Object[] sqlParameters;

	/**
	 * 数据源
	 */
	@JSONField(serialize = false)
	private DataSource dataSource;

	/**
	 * 结果处理器(默认为MapListHandler)
	 */
	private ResultSetHandler resultSetHandler = null;

	/**
	 * 数据库方言
	 */
	private Dialect dialect = null;

	/**
	 * 构造方法
	 */
	public SqlPageableImpl() {
		// A null data source leaves dialect null, so setDataSource must be called before reload,
		// because the row count goes through the dialect.
		this(null, null, DEFAULT_PAGEINDEX, DEFAULT_PAGESIZE, null, null);
	}

	/**
	 * 构造方法
	 * 
	 * @param sql
	 *            待分页的SQL语句
	 * @param sqlParameter
	 *            SQL语句的绑定参数
	 * @param pageIndex
	 *            所在页索引
	 * @param pageSize
	 *            每页记录数
	 * @param dataSource
	 *            数据源(注:不能为空，否则方言无法自动适配)
	 * @param resultSetHandler
	 *            结果处理器(默认为MapListHandler)
	 */
	public SqlPageableImpl(String sql, Object[] sqlParameter, int pageIndex, int pageSize, DataSource dataSource,
			ResultSetHandler resultSetHandler) {
		super();

		try {
			this.dataSource = dataSource;
			this.sql = sql;
			this.sqlParameters = sqlParameter;
			this.pageIndex = processPageIndex(pageIndex);
			this.pageSize = processPageSize(pageSize);
			// A null handler is replaced here, so the query always has a handler to map rows with.
			this.resultSetHandler = (resultSetHandler == null) ? new MapListHandler() : resultSetHandler;

			// The dialect is resolved after the fields are set, and a SQLException from probing
			// the database is logged and rethrown unchecked, so the constructor fails instead of
			// returning.
			this.dialect = DialectFactory.getDialect(dataSource);
		} catch (SQLException e) {
			log.error(e.getMessage(), e);
			throw new RuntimeException(e.getMessage(), e);
		}
	}

	/**
	 * 构造方法
	 * 
	 * @param sql
	 *            待分页的SQL语句
	 * @param sqlParameter
	 *            SQL语句的绑定参数
	 * @param dataSource
	 *            数据源(注:不能为空，否则方言无法自动适配)
	 * @param resultSetHandler
	 *            结果处理器(默认为MapListHandler)
	 */
	public SqlPageableImpl(String sql, Object[] sqlParameter, DataSource dataSource, ResultSetHandler resultSetHandler) {
		this(sql, sqlParameter, DEFAULT_PAGEINDEX, DEFAULT_PAGESIZE, dataSource, resultSetHandler);
	}

	private void reloadData() {
		try {
			reloadPageParameters();

			// Runs after reloadPageParameters because the offset must use the clamped index;
			// pageIndex is one-based, so page 3 with size 10 gives offset 20.
			int offset = (pageIndex - 1) * pageSize;
			String limitedSql = this.sql;
			
			// Without pagination the query runs unchanged and returns every row, but the count
			// query above still runs.
			if (isPagination)
				limitedSql = dialect.getLimitedSql(sql, getSqlParameters(), offset, pageSize);

			if (log.isDebugEnabled()) {
				log.debug("分页sql:{}, params:{}", limitedSql.replaceAll("\n", " "), ArrayUtils.toString(getSqlParameters()));
			}

			QueryRunner run = new QueryRunner(dataSource);

			// The handler can be set back to null through setResultSetHandler after construction,
			// so the fallback is applied again here.
			ResultSetHandler _resultSetHandler = resultSetHandler;

			if (_resultSetHandler == null) {
				_resultSetHandler = new MapListHandler();
			}
			
			// Any failure, including a null dialect or data source, is logged and rethrown as
			// RuntimeException.
			data = (List<Object>) run.query(limitedSql, _resultSetHandler, getSqlParameters());

		} catch (Exception e) {
			log.error(e.getMessage(), e);
			throw new RuntimeException(e.getMessage(), e);
		}
	}

	@Override
	public void reload() {
		reloadData();
	}

	private void reloadPageParameters() {

		// A zero or negative size puts every row on one page.
		if (pageSize <= 0) {
			pageSize = Integer.MAX_VALUE;
		}

		// 获得总记录数
		recordCount = calculateRecordCount(sql, dataSource, getSqlParameters());

		// 获得总页数
		pageCount = calculatePageCount(pageSize, recordCount);

		// The index is clamped after counting, so a request for page 7 with a page count of 3 is
		// moved to page 3, and an index of 0 or less becomes the default.
		if (pageIndex > pageCount) {
			pageIndex = pageCount;
		} else if (pageIndex <= 0) {
			pageIndex = DEFAULT_PAGEINDEX;
		}
		prePageCount = calculatePrePageCount(this.pageIndex);
		sufPageCount = calculateSufPageCount(this.pageCount, getPageIndex());
	}

	protected int calculateRecordCount(String sql, DataSource dataSource, Object... sqlParameter) {
		// The count is stored on the field as well as returned, so callers that ignore the return
		// value still see it.
		this.recordCount = dialect.getRecordCount(sql, dataSource, sqlParameter);
		return recordCount;
	}

	public void setSql(String sql) {
		this.sql = sql;
	}

	@JSONField(serialize = false)
	public DataSource getDataSource() {
		return dataSource;
	}

	public void setDataSource(DataSource dataSource) {
		this.dataSource = dataSource;

		try {
			// The dialect is resolved again so that it matches the new database; a null data
			// source gives a null dialect.
			dialect = DialectFactory.getDialect(dataSource);
		} catch (SQLException e) {
			log.error(e.getMessage(), e);
			throw new RuntimeException(e.getMessage(), e);
		}
	}

	@JSONField(serialize = false)
	public ResultSetHandler getResultSetHandler() {
		return resultSetHandler;
	}

	public void setResultSetHandler(ResultSetHandler resultSetHandler) {
		this.resultSetHandler = resultSetHandler;
	}

	@Override
	public boolean accept(String name, Object value) {
		// dialect carries no @JSONField annotation, so this check is the only thing keeping it out
		// of JSON output.
		if ("dataSource".equals(name) || "sqlParameters".equals(name) || "sql".equals(name)
				|| "resultSetHandler".equals(name) || "dialect".equals(name)) {
			return false;
		} else {
			return true;
		}
	}

	@JSONField(serialize = false)
	public Object[] getSqlParameters() {
		return sqlParameters;
	}

	public void setSqlParameters(Object[] sqlParameters) {
		this.sqlParameters = sqlParameters;
	}

	/**
	 * Prints a sample string before and after its CRLF pairs are replaced with spaces; the pager
	 * never calls it.
	 */
	public static void main(String[] args) {
		String x = "ddddd \r\n ssssss \r\n  sfdfdf";
		System.out.println(x);
		System.out.println(x.replaceAll("\r\n", " "));
	}
}
