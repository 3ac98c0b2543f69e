/*
 * Wraps a query in nested Oracle ROWNUM subqueries to return one page of rows.
 */
package com.cydetro.platform.core.dao.db.dialect;

/**
 * Oracle方言类
 */
public class OracleDialect extends AbstractDialect {

	@Override
	public String getLimitedSql(String initSql, Object sqlParameter, int offset, int size) {
		StringBuilder pagingSelect = new StringBuilder(
				initSql.length() + 110);
		pagingSelect
				.append("select * from ( select row_.*, rownum rownum_ from ( ");

		pagingSelect.append(initSql);

		// If processOffset gives 20 and processSize gives 10, rows with rownum_ 21 through 30 are
		// kept.
		pagingSelect.append(" ) row_ ) where rownum_ <= ").append(processSize(size) + processOffset(offset))
				.append(" and rownum_ > ").append(processOffset(offset));

		return pagingSelect.toString();
	}
}
