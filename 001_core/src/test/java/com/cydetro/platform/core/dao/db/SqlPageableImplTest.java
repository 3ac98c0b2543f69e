/*
 * Tests SqlPageableImpl on a 25-row EMP table in an H2 database that is registered to use the
 * Oracle dialect. It checks the rows of a page, the record and page counts, clamping of a page
 * index past the end, every row when paging is off, bound parameters, and which properties reach
 * the JSON form. Each test builds a new pageable and calls reload before reading results.
 */
package com.cydetro.platform.core.dao.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cydetro.platform.core.dao.db.dialect.DialectFactory;
import com.cydetro.platform.core.dao.db.dialect.OracleDialect;
import com.cydetro.platform.core.json.JsonWrap;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

import org.apache.commons.dbutils.QueryRunner;
import org.h2.jdbcx.JdbcDataSource;
import org.junit.BeforeClass;
import org.junit.Test;

public class SqlPageableImplTest {

	private static JdbcDataSource dataSource = new JdbcDataSource();

	@BeforeClass
	public static void createTable() throws Exception {
		dataSource.setURL("jdbc:h2:mem:pageable;MODE=Oracle;DB_CLOSE_DELAY=-1");
		// Maps the H2 product name to OracleDialect, so the windowed and counting SQL is built in
		// Oracle form. This is done before any reload.
		DialectFactory.registerDialect("H2", OracleDialect.class.getName());
		QueryRunner run = new QueryRunner(dataSource);
		run.update("create table emp (id number(8) primary key, name varchar2(20))");
		for (int i = 1; i <= 25; i++) {
			run.update("insert into emp values (?, ?)", i, "emp" + i);
		}
	}

	/**
	 * Page indexes count from 1, so page 2 with size 10 holds ids 11 to 20.
	 */
	private static SqlPageableImpl reload(String sql, Object[] params, int pageIndex, int pageSize) {
		SqlPageableImpl pageable = new SqlPageableImpl(sql, params, pageIndex, pageSize, dataSource, null);
		pageable.reload();
		return pageable;
	}

	@SuppressWarnings("unchecked")
	private static void assertIds(SqlPageableImpl pageable, int first, int last) {
		List<Map<String, Object>> rows = (List<Map<String, Object>>) pageable.getData();
		assertEquals(last - first + 1, rows.size());
		for (int i = 0; i < rows.size(); i++) {
			// Oracle-mode number columns come back as BigDecimal, keyed by their lower-case label.
			assertEquals(new BigDecimal(first + i), rows.get(i).get("id"));
		}
	}

	@Test
	public void pagesTheQuery() {
		SqlPageableImpl pageable = reload("select * from emp order by id", null, 2, 10);
		assertIds(pageable, 11, 20);
		// 25 rows at 10 per page give 3 pages, rounded up. Page 2 has one page before it and one
		// after it.
		assertEquals(25, pageable.getRecordCount());
		assertEquals(3, pageable.getPageCount());
		assertEquals(1, pageable.getPrePageCount());
		assertEquals(1, pageable.getSufPageCount());
	}

	@Test
	public void pagePastTheEndGivesTheLastPage() {
		// Index 9 lies beyond the 3 pages, so it is clamped to 3. That page holds the last 5 rows
		// and has no page after it.
		SqlPageableImpl pageable = reload("select * from emp order by id", null, 9, 10);
		assertEquals(3, pageable.getPageIndex());
		assertIds(pageable, 21, 25);
		assertEquals(0, pageable.getSufPageCount());
	}

	@Test
	public void pageSizeZeroOrNoPaginationGivesEveryRow() {
		SqlPageableImpl pageable = new SqlPageableImpl("select * from emp order by id", null, 1, 10, dataSource, null);
		// A page size of 0 returns every row as one single page.
		pageable.setPageSize(0);
		pageable.reload();
		assertIds(pageable, 1, 25);
		assertEquals(1, pageable.getPageCount());

		pageable = new SqlPageableImpl("select * from emp order by id", null, 1, 10, dataSource, null);
		// With pagination off every row is returned, yet the page count still follows the size of
		// 10 and is 3.
		pageable.setPagination(false);
		pageable.reload();
		assertIds(pageable, 1, 25);
		assertEquals(3, pageable.getPageCount());
	}

	@Test
	public void boundParameterLimitsRowsAndCount() {
		// The parameter is bound in both the row query and the count, so the count is 5 rather
		// than 25.
		SqlPageableImpl pageable = reload("select * from emp where id > ? order by id", new Object[] { 20 }, 1, 10);
		assertIds(pageable, 21, 25);
		assertEquals(5, pageable.getRecordCount());
	}

	@Test
	public void jsonHoldsThePageButNotTheQuery() {
		// Only ids 24 and 25 match, so recordCount is 2 with one page. The query text, data
		// source, handler and dialect must not appear in the JSON.
		String json = JsonWrap.beanToJsonString(reload("select * from emp where id > ? order by id", new Object[] { 23 }, 1, 10));
		assertTrue(json, json.contains("\"recordCount\":2") && json.contains("\"pageCount\":1") && json.contains("\"pageIndex\":1")
				&& json.contains("\"pageSize\":10") && json.contains("\"name\":\"emp25\""));
		for (String hidden : new String[] { "dataSource", "sql", "resultSetHandler", "dialect", "where id" }) {
			assertFalse(json, json.contains(hidden));
		}
	}
}
