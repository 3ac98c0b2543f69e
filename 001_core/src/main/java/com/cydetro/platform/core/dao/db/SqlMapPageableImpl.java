/*
 * Pages rows produced by an SQL statement on top of AbstractPageable, and as a JsonFilter decides
 * for each named property whether it is serialized.
 */
package com.cydetro.platform.core.dao.db;

import com.cydetro.platform.core.AbstractPageable;
import com.cydetro.platform.core.dao.db.dialect.Dialect;
import com.cydetro.platform.core.json.JsonFilter;
import com.cydetro.platform.core.json.JsonFilterUtils;

import javax.sql.DataSource;

import org.apache.commons.dbutils.ResultSetHandler;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 使用sql语句作为分页数据提供者的分页器
 */
public class SqlMapPageableImpl extends AbstractPageable implements JsonFilter {

	private static Logger log = LoggerFactory.getLogger(SqlMapPageableImpl.class);

	/** SQL语句Id */
	@SuppressWarnings("unused")
	String sqlId;

	/** SQL参数 */
	@SuppressWarnings("unused")
	Object sqlParameter;

	private DataSource dataSource;

	private ResultSetHandler resultSetHandler = null;

	private Dialect dialect = null;

	@Override
	public void reload() {
	}

	@Override
	public boolean accept(String name, Object value) {
		// The data source and result-set handler are excluded, so a property is accepted only when
		// JsonFilterUtils.containClasses finds no match against these classes.
		Class<?>[] toBeExcludedClasses = { DataSource.class, ResultSetHandler.class };
		return !JsonFilterUtils.containClasses(name, value, toBeExcludedClasses);
	}
}
