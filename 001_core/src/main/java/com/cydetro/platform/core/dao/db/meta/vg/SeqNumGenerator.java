/*
 * Fetches the next value of a database sequence by running a select on a connection taken from the
 * data source. Both setSeqNum and setDataSource must be called before generate(); with no data
 * source, getConnection throws a NullPointerException.
 */
package com.cydetro.platform.core.dao.db.meta.vg;

import java.sql.Connection;
import java.sql.SQLException;

import javax.sql.DataSource;

import org.apache.commons.dbutils.DbUtils;
import org.apache.commons.dbutils.QueryRunner;
import org.apache.commons.dbutils.handlers.ScalarHandler;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SeqNumGenerator implements FieldValueGenerator{
	private static Logger log = LoggerFactory
			.getLogger(SeqNumGenerator.class);
	
	private String seqNum= null;
	private DataSource dataSource = null;

	@Override
	public Object generate() throws Exception {
		Connection conn = null;
		try {
			conn = dataSource.getConnection();
			// The sequence name goes into the SQL as given, e.g. seqNum "S_USER" gives "select
			// S_USER.nextVal from dual".
			String sql = new StringBuilder("select ").append(this.seqNum).append(".nextVal from dual").toString();
			// ScalarHandler returns the first column of the first row, typed as the driver returns
			// it.
			return new QueryRunner().query(conn, sql, new ScalarHandler<Object>());
		} catch (SQLException e) {
			log.error(e.getMessage(), e);
			// SQLExceptions are logged and rethrown unchecked; other exceptions propagate
			// unchanged.
			throw new RuntimeException(e.getMessage(), e);
		} finally {
			// Runs whether or not the query succeeded; DbUtils.close does nothing for a null
			// connection.
			DbUtils.close(conn);
		}
	}
	

	public String getSeqNum() {
		return seqNum;
	}


	public void setSeqNum(String seqNum) {
		this.seqNum = seqNum;
	}


	public void setDataSource(DataSource dataSource) {
		this.dataSource = dataSource;
	}


	public static void main(String[] args) {

	}

}
