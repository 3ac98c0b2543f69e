/*
 * Runs OracleDialect's SQL building against H2 in Oracle mode on a seven-row parent-child table.
 * It covers row windows, record counts with and without a bound parameter, and collecting every
 * descendant key of a node.
 */
package com.cydetro.platform.core.dao.db.dialect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.apache.commons.dbutils.QueryRunner;
import org.apache.commons.dbutils.handlers.ColumnListHandler;
import org.h2.jdbcx.JdbcDataSource;
import org.junit.BeforeClass;
import org.junit.Test;

public class OracleDialectTest {

	private static JdbcDataSource dataSource = new JdbcDataSource();

	private static OracleDialect dialect = new OracleDialect();

	@BeforeClass
	public static void createTable() throws Exception {
		dataSource.setURL("jdbc:h2:mem:dialect;MODE=Oracle;DB_CLOSE_DELAY=-1");
		QueryRunner run = new QueryRunner(dataSource);
		run.update("create table node (id number(8), parent_id number(8))");
		// Parent 0 marks a root. 1 has children 2 and 3, 2 has child 4, and 4 has child 5. 6 is a
		// second root with child 7.
		int[][] rows = { { 1, 0 }, { 2, 1 }, { 3, 1 }, { 4, 2 }, { 5, 4 }, { 6, 0 }, { 7, 6 } };
		for (int[] row : rows) {
			run.update("insert into node values (?, ?)", row[0], row[1]);
		}
	}

	private static List<Object> ids(String sql) throws Exception {
		return new QueryRunner(dataSource).query(sql, new ColumnListHandler<Object>("id"));
	}

	@Test
	public void limitedSqlSelectsTheRowsBetweenTheBounds() throws Exception {
		String sql = "select * from node order by id";
		// Start 2 with length 2 skips two rows and gives ids 3 and 4. A negative start acts as 0
		// and gives 1 and 2. A negative length returns all seven rows.
		assertEquals(Arrays.<Object> asList(new BigDecimal(3), new BigDecimal(4)), ids(dialect.getLimitedSql(sql, null, 2, 2)));
		assertEquals(Arrays.<Object> asList(new BigDecimal(1), new BigDecimal(2)), ids(dialect.getLimitedSql(sql, null, -5, 2)));
		assertEquals(7, ids(dialect.getLimitedSql(sql, null, 0, -1)).size());
	}

	@Test
	public void recordCountWithAndWithoutParameters() {
		assertEquals(7, dialect.getRecordCount("select * from node", dataSource));
		// Only ids 2 and 3 have parent 1.
		assertEquals(2, dialect.getRecordCount("select * from node where parent_id = ?", dataSource, 1));
	}

	@Test
	public void subKeysWalkEveryLevel() throws Exception {
		// The descendants of 1 at every depth are 2, 3, 4 and 5. Their order is not fixed, so the
		// list is sorted first. Upper-case table and column names give the same keys.
		List<BigDecimal> keys = new ArrayList<BigDecimal>(dialect.getSubKeys(new BigDecimal(1), BigDecimal.class, "node", "id", "parent_id", dataSource));
		Collections.sort(keys);
		assertEquals(Arrays.asList(new BigDecimal(2), new BigDecimal(3), new BigDecimal(4), new BigDecimal(5)), keys);
		assertTrue(dialect.getSubKeys(new BigDecimal(1), BigDecimal.class, "NODE", "ID", "PARENT_ID", dataSource).containsAll(keys));
	}
}
