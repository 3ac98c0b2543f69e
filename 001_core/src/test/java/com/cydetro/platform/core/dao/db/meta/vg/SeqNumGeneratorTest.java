/*
 * Checks that SeqNumGenerator, once it has a sequence name and a data source, returns the
 * sequence's next value on each generate call. The first value is 5, where the sequence starts,
 * then 6.
 */
package com.cydetro.platform.core.dao.db.meta.vg;

import static org.junit.Assert.assertEquals;

import org.h2.jdbcx.JdbcDataSource;
import org.junit.Test;

public class SeqNumGeneratorTest {

	@Test
	public void generateGivesSuccessiveValues() throws Exception {
		JdbcDataSource dataSource = new JdbcDataSource();
		dataSource.setURL("jdbc:h2:mem:seq;MODE=Oracle;DB_CLOSE_DELAY=-1");
		dataSource.getConnection().createStatement().execute("create sequence seq_emp start with 5");
		SeqNumGenerator generator = new SeqNumGenerator();
		generator.setSeqNum("seq_emp");
		generator.setDataSource(dataSource);
		assertEquals("5", generator.generate().toString());
		assertEquals("6", generator.generate().toString());
	}
}
