/*
 * Tests JdbcUtils and MetaUtils against an in-memory H2 database in Oracle mode. It covers table,
 * column, key and query metadata, typed parameter binding, and the mapping from SQL type,
 * precision and scale to a Java type and a PreparedStatement setter name. All tests share one
 * connection, opened before the first test and closed after the last. The data source also goes to
 * methods that open their own connections. The database lives for the whole JVM, so rows inserted
 * by one test stay for the others.
 */
package com.cydetro.platform.core.dao.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.cydetro.platform.core.dao.db.meta.FieldMetaData;
import com.cydetro.platform.core.dao.db.meta.MetaUtils;
import com.cydetro.platform.core.dao.db.meta.TableMetaData;
import com.cydetro.platform.core.dao.db.meta.TableNameFilter;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.h2.jdbcx.JdbcDataSource;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class JdbcUtilsTest {

	/**
	 * Static so that the setup method and the MetaUtils tests reach the same named in-memory
	 * database.
	 */
	private static JdbcDataSource dataSource = new JdbcDataSource();

	private static Connection connection;

	@BeforeClass
	public static void createTables() throws Exception {
		// DB_CLOSE_DELAY=-1 keeps the named database alive after its last connection closes, so
		// later connections from the data source still see these tables. MODE=Oracle lets number
		// and varchar2 columns parse.
		dataSource.setURL("jdbc:h2:mem:meta;MODE=Oracle;DB_CLOSE_DELAY=-1");
		connection = dataSource.getConnection();
		// EMP refers to DEPT through a foreign key. EVT has no primary key and a
		// timestamp-with-time-zone column, which is used to check the fallback to Object.
		connection.createStatement().execute("create table dept (dept_id number(8) primary key, dept_name varchar2(30));"
				+ "create table emp (emp_id number(8) primary key, emp_name varchar2(30), salary number(8,2),"
				+ " dept_id number(8) references dept(dept_id));"
				+ "create table evt (evt_id number(8), happened timestamp with time zone)");
	}

	@AfterClass
	public static void close() throws Exception {
		connection.close();
	}

	private static void assertField(FieldMetaData field, String propertyName, Class<?> javaType, String setter) {
		assertEquals(propertyName, field.getPropertyName());
		assertEquals(javaType, field.getJavaType());
		assertEquals(setter, field.getMethodNameOfSetParameter());
	}

	@Test
	public void columnsKeysAndTables() throws Exception {
		// The map keys are upper-case column names, because H2 stores unquoted identifiers in
		// upper case.
		Map<String, FieldMetaData> fields = JdbcUtils.getFieldMetaDataMap(connection, null, null, "EMP");
		assertEquals(4, JdbcUtils.getFieldMetaDatas(connection, null, null, "EMP").size());
		// number(8) maps to int with setInt, while number(8,2) has a scale and so maps to double.
		assertField(fields.get("EMP_ID"), "empId", int.class, "setInt");
		assertField(fields.get("EMP_NAME"), "empName", String.class, "setString");
		assertField(fields.get("SALARY"), "salary", double.class, "setDouble");
		assertEquals("EMP", fields.get("SALARY").getTableName());

		assertEquals("EMP_ID", JdbcUtils.getPrimaryKeyColumns(connection, null, null, "EMP").get(0).getFieldName());
		// Maps each referencing column in EMP to the column it refers to. The single entry here is
		// EMP.DEPT_ID pointing to DEPT.DEPT_ID.
		Map<FieldMetaData, FieldMetaData> fks = JdbcUtils.getForeignKeyColumns(connection, null, null, "EMP");
		assertEquals(1, fks.size());
		Map.Entry<FieldMetaData, FieldMetaData> fk = fks.entrySet().iterator().next();
		assertEquals("EMP.DEPT_ID", fk.getKey().getTableName() + "." + fk.getKey().getFieldName());
		assertEquals("DEPT.DEPT_ID", fk.getValue().getTableName() + "." + fk.getValue().getFieldName());

		assertTrue(JdbcUtils.getTables(connection, null, null, null).contains("DEPT"));
		// An unknown column name gives null rather than an exception.
		assertNull(JdbcUtils.getFieldMetaData(connection, null, null, "EMP", "NO_SUCH"));
	}

	@Test
	public void metaUtilsHonoursTheTableNameFilter() throws Exception {
		TableNameFilter onlyEmp = new TableNameFilter() {
			@Override
			public boolean accept(String tableName) {
				return "EMP".equals(tableName);
			}
		};
		// The filter is asked about each table name, so only EMP is read. Its foreign key is still
		// reported even though DEPT is filtered out.
		Map<String, TableMetaData> tables = MetaUtils.generateTableMetaDatas(dataSource, onlyEmp);
		assertEquals(1, tables.size());
		assertEquals(1, tables.get("EMP").getPks().length);
		assertEquals(1, tables.get("EMP").getFks().size());
		assertFalse(MetaUtils.getTableNames(dataSource, onlyEmp).contains("DEPT"));
		// A null filter accepts every table.
		assertTrue(MetaUtils.getTableNames(dataSource, null).contains("DEPT"));
		assertEquals(2, MetaUtils.getTableMetaData(dataSource, "DEPT").getFieldMetaDatas().length);
	}

	@Test
	public void queryColumnsKeepAliasesAndComputedColumnsTakeTheResultSetType() throws Exception {
		// The select alias WHO is kept as the alias name, and the type comes from the EMP_NAME
		// column behind it.
		FieldMetaData[] fields = JdbcUtils.getFieldMetaDatasBySql(dataSource, "select e.emp_name as who from emp e where e.emp_id > ?");
		assertEquals("WHO", fields[0].getFieldAliasName());
		assertEquals(String.class, fields[0].getJavaType());

		ResultSet resultSet = JdbcUtils.executeQuery(connection, "select emp_name, salary * 2 as twice from emp", new Object[0]);
		fields = JdbcUtils.getFieldMetaDataByResultSet(resultSet);
		resultSet.close();
		assertField(fields[0], "empName", String.class, "setString");
		assertEquals("EMP_NAME", fields[0].getFieldAliasName());
		assertEquals("TWICE", fields[1].getFieldAliasName());
		// The computed column TWICE has no source column, so no property name is derived. Its type
		// still comes from the result set, and salary times 2 reads as double.
		assertField(fields[1], null, double.class, "setDouble");
	}

	@Test
	public void typedStatementsWriteAndReadBack() throws Exception {
		// 7 and the string sales are bound through typed setters, and the returned affected-row
		// count is 1.
		assertEquals(1, JdbcUtils.executeUpdate(connection, "insert into dept (dept_id, dept_name) values (?, ?)", new Object[] { 7, "sales" }));
		ResultSet resultSet = JdbcUtils.executeQuery(connection, "select dept_name from dept where dept_id = ?", new Object[] { 7 });
		assertTrue(resultSet.next());
		assertEquals("sales", resultSet.getString(1));
		resultSet.close();
	}

	@Test
	public void nullParametersAreBoundAsSqlNull() throws Exception {
		// The three nulls are bound as SQL NULL, so the row is inserted with no department.
		assertEquals(1, JdbcUtils.executeUpdate(connection, "insert into emp (emp_id, emp_name, salary, dept_id) values (?, ?, ?, ?)", new Object[] { 9, null, null, null }));
		ResultSet resultSet = JdbcUtils.executeQuery(connection, "select count(*) from emp where emp_id = 9 and dept_id is null", new Object[0]);
		assertTrue(resultSet.next());
		assertEquals(1, resultSet.getInt(1));
		resultSet.close();
	}

	@Test
	public void statementsAreClosedAfterUpdateOnFailureAndWithTheirResultSet() throws Exception {
		final List<PreparedStatement> prepared = new ArrayList<PreparedStatement>();
		// The proxy forwards every call to the shared connection and records each
		// PreparedStatement it returns. This lets the test check afterwards whether each one was
		// closed.
		Connection recording = (Connection) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { Connection.class }, new InvocationHandler() {
			@Override
			public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
				Object ret = method.invoke(connection, args);
				if (ret instanceof PreparedStatement) {
					prepared.add((PreparedStatement) ret);
				}
				return ret;
			}
		});
		JdbcUtils.executeUpdate(recording, "update dept set dept_name = ? where dept_id = ?", new Object[] { "x", 1 });
		try {
			// A non-numeric string for an integer key makes binding fail with
			// IllegalArgumentException, and this failed statement still has to end up closed.
			JdbcUtils.executeUpdate(recording, "update dept set dept_name = ? where dept_id = ?", new Object[] { "x", "not a number" });
		} catch (IllegalArgumentException expected) {
		}
		ResultSet resultSet = JdbcUtils.executeQuery(recording, "select dept_name from dept", new Object[0]);
		// The query's statement stays open while its result set is open, and closes together with
		// it.
		assertFalse(prepared.get(2).isClosed());
		resultSet.close();
		// Exactly three statements were prepared: the update, the failed update and the query.
		assertEquals(3, prepared.size());
		for (PreparedStatement ps : prepared) {
			assertTrue(ps.isClosed());
		}
	}

	@Test
	public void unlistedColumnTypesReadAsObjectAndNationalCharactersAsString() throws Exception {
		// A timestamp with time zone is not among the mapped types, so it falls back to Object and
		// setObject. NVARCHAR is mapped and reads as String.
		assertField(JdbcUtils.getFieldMetaData(connection, null, null, "EVT", "HAPPENED"), "happened", Object.class, "setObject");
		assertEquals(String.class, JdbcUtils.getJavaType(Types.NVARCHAR, 0, 0));
	}

	@Test
	public void numericTypesFollowPrecisionAndScale() {
		// With scale 0 the precision picks the type: 4 gives short, 9 gives int, 17 gives long and
		// 18 gives BigDecimal. Precision 8 with scale 2 gives double.
		assertEquals(short.class, JdbcUtils.getJavaType(Types.NUMERIC, 4, 0));
		assertEquals(int.class, JdbcUtils.getJavaType(Types.NUMERIC, 9, 0));
		assertEquals(long.class, JdbcUtils.getJavaType(Types.DECIMAL, 17, 0));
		assertEquals(BigDecimal.class, JdbcUtils.getJavaType(Types.NUMERIC, 18, 0));
		assertEquals(double.class, JdbcUtils.getJavaType(Types.NUMERIC, 8, 2));
		// Precision 12 with scale 0 lies in the long range, so the setter is setLong.
		assertEquals("setLong", JdbcUtils.getMethodNameOfSetParameter(Types.NUMERIC, 12, 0));
	}
}
