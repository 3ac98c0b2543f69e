/*
 * Runs a one-row query through MapListHandler and checks two rules. Column labels become
 * lower-case map keys, whatever their case in the SQL. A converter registered for a label changes
 * only that column's value.
 */
package com.cydetro.platform.core.dao.db;

import static org.junit.Assert.assertEquals;

import java.util.List;
import java.util.Map;

import org.apache.commons.dbutils.QueryRunner;
import org.h2.jdbcx.JdbcDataSource;
import org.junit.Test;

public class MapListHandlerTest {

	@Test
	public void converterAppliesToItsColumnOnlyAndLabelsAreLowerCase() throws Exception {
		JdbcDataSource dataSource = new JdbcDataSource();
		// The query reads from dual, which Oracle mode provides, so no table is created here.
		dataSource.setURL("jdbc:h2:mem:handler;MODE=Oracle");
		MapListHandler handler = new MapListHandler().addConverter("first_name", new FieldConverter() {
			@Override
			public Object convert(Object field) {
				return field.toString().toUpperCase();
			}
		});
		List<Map<String, Object>> rows = new QueryRunner(dataSource).query("select 'ann' as FIRST_NAME, 'lee' as Last_Name from dual", handler);
		assertEquals("ANN", rows.get(0).get("first_name"));
		assertEquals("lee", rows.get(0).get("last_name"));
	}
}
