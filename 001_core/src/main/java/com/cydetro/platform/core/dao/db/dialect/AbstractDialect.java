/*
 * Base dialect that counts rows by wrapping a query in a derived table, clamps offsets and sizes
 * for subclasses, and collects descendant keys level by level. Subclasses supply only
 * getLimitedSql.
 */
package com.cydetro.platform.core.dao.db.dialect;

import com.cydetro.platform.core.dao.db.MapListHandler;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.apache.commons.dbutils.QueryRunner;
import org.apache.commons.dbutils.handlers.MapHandler;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractDialect implements Dialect {
	private static Logger log = LoggerFactory.getLogger(AbstractDialect.class);

	/**
	 * 处理初始偏移量
	 * @param initOffset  初始偏移量
	 * @return	返回有效的初始偏移
	 */
	protected int processOffset(int initOffset) {
		if (initOffset < 0)
			return 0;
		else
			return initOffset;
	}

	/**
	 * 处理初始尺寸
	 * @param size  初始尺寸
	 * @return	 返回有效尺寸
	 */
	protected int processSize(int size) {
		// A negative size means no limit, but a size of 0 is kept as 0.
		if (size < 0)
			return Integer.MAX_VALUE;
		else
			return size;
	}

	@Override
	public String getCountSql(String querySql, Object sqlParameter) {
		// Counts the rows the query itself returns, whatever its grouping, and the sqlParameter
		// argument is not used here.
		return new StringBuilder("select count('x') from (").append(querySql).append(") talent_pageable_count_t")
				.toString();
	}

	@Override
	public int getRecordCount(String querySql, DataSource dataSource, Object... sqlParameter) {
		QueryRunner run = new QueryRunner(dataSource);
		MapHandler mapHandler = new MapHandler();

		try {

			Map<String, Object> m = null;

			if (sqlParameter == null || sqlParameter.length == 0) {
				m = run.query(getCountSql(querySql, sqlParameter), mapHandler);
			} else {
				m = run.query(getCountSql(querySql, sqlParameter), mapHandler, sqlParameter);
			}
			// Reads the single value of the single row whatever its column label or numeric type,
			// by parsing its string form.
			return Integer.parseInt(m.values().iterator().next() + "");
		} catch (SQLException e) {
			log.error(e.getMessage(), e);
			throw new RuntimeException(e.getMessage(), e);
		}
	}

	/**
	 * Queries one level at a time. For root 1 with children 2 and 3, where 2 has child 4, the
	 * levels are [2,3], then [4], then an empty level with size 0 that matches nullcount 0 and
	 * stops, returning [2,3,4] without the root.
	 */
	private <T> List<T> getSubKeys(List<T> baseValues, Class<T> clazz, String tableName, String fieldName,
			String parentFieldName, DataSource dataSource, List<T> ret) throws Exception {

		// Table and column names go straight into the SQL text; only the key value is bound.
		String selectSubSql = new StringBuilder("select t.").append(fieldName).append(" from ").append(tableName)
				.append(" t where t.").append(parentFieldName).append("=?").toString();
		QueryRunner run = new QueryRunner(dataSource);

		if (ret == null) {
			ret = new ArrayList<T>();
		}

		int nullcount = 0;
		List<T> childKeys = new ArrayList<T>();
		for (int i = 0; i < baseValues.size(); i++) {
			List<Map<String, Object>> datas = run.query(selectSubSql, new MapListHandler(),
					new Object[] { baseValues.get(i) });
			if (datas != null) {

				for (int j = 0; j < datas.size(); j++) {
					// The child column is read under the lower-cased field name.
					childKeys.add((T) datas.get(j).get(fieldName.toLowerCase()));
				}

			} else {
				nullcount++;
			}
		}
		ret.addAll(childKeys);

		if (nullcount == baseValues.size()) {
			return ret;
		}

		return getSubKeys(childKeys, clazz, tableName, fieldName, parentFieldName, dataSource, ret);
	}

	@Override
	public <T> List<T> getSubKeys(T baseValue, Class<T> clazz, String tableName, String fieldName,
			String parentFieldName, DataSource dataSource) throws Exception {

		List<T> baseValues = new ArrayList<T>();
		baseValues.add(baseValue);

		return getSubKeys(baseValues, clazz, tableName, fieldName, parentFieldName, dataSource, null);
	}
}
