/*
 * Reads JDBC database metadata (catalogs, schemas, tables, primary and foreign keys, columns) into
 * FieldMetaData objects, and runs parameterised SQL whose placeholders are bound by reflection. A
 * static table maps each java.sql.Types code to a Java class and the PreparedStatement setter
 * name, and getSql2JavaType narrows DECIMAL and NUMERIC by precision and scale. The private
 * five-argument getFieldMetaDatas is the core column reader: getFieldMetaData takes its first hit,
 * and the key lookups call that once per key column. For columns of an arbitrary query,
 * getFieldMetaDataByResultSet tries that same lookup and otherwise falls back to
 * ResultSetMetaData. Except for the DataSource overload, callers own the Connection, and it is
 * never closed here.
 */
package com.cydetro.platform.core.dao.db;

import com.cydetro.platform.core.dao.db.meta.FieldMetaData;
import com.cydetro.platform.core.util.TalentUtils;

import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.Date;
import java.sql.NClob;
import java.sql.ParameterMetaData;
import java.sql.PreparedStatement;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.apache.commons.dbutils.DbUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JdbcUtils {

	private static Logger log = LoggerFactory.getLogger(JdbcUtils.class);

	/**
	 * Holds one row of the type table: a JDBC type code, the Java class a value should have, and
	 * the PreparedStatement setter that accepts it. The map shares these instances, so calling a
	 * setter on a returned instance changes the mapping for every later lookup.
	 */
	public static class Sql2JavaType {
		private int sqlType;
		private Class javaType;
		private String methodNameOfSetParameter;
		public Sql2JavaType(int sqlType, Class javaType, String methodNameOfSetParameter) {
			super();
			this.sqlType = sqlType;
			this.javaType = javaType;
			this.methodNameOfSetParameter = methodNameOfSetParameter;
		}
		public int getSqlType() {
			return sqlType;
		}
		public void setSqlType(int sqlType) {
			this.sqlType = sqlType;
		}
		public Class getJavaType() {
			return javaType;
		}
		public void setJavaType(Class javaType) {
			this.javaType = javaType;
		}
		public String getMethodNameOfSetParameter() {
			return methodNameOfSetParameter;
		}
		public void setMethodNameOfSetParameter(String methodNameOfSetParameter) {
			this.methodNameOfSetParameter = methodNameOfSetParameter;
		}
		@Override
		public String toString() {
			// 格式: "sqlType":"methodNameOfSetParameter"
			StringBuilder builder = new StringBuilder();
			builder.append("\"");
			builder.append(sqlType);
			builder.append("\"");
			builder.append(":");
			builder.append("\"");
			builder.append(methodNameOfSetParameter);
			builder.append("\"");
			return builder.toString();
		}



	}

	/**
	 * Keyed by java.sql.Types code. Primitive classes such as int.class are stored on purpose,
	 * because executeSql uses the class to find setInt(int, int) by exact signature, and
	 * Method.invoke then unboxes an Integer argument. Codes missing from the map fall back to the
	 * JAVA_OBJECT entry in getSql2JavaType.
	 */
	private static final Map<Integer, Sql2JavaType> SQLTYPE_2_JAVATYPE = new HashMap<Integer, Sql2JavaType>();
	static {
		SQLTYPE_2_JAVATYPE.put(Types.CHAR, new Sql2JavaType(Types.CHAR, String.class, "setString"));
		SQLTYPE_2_JAVATYPE.put(Types.VARCHAR, new Sql2JavaType(Types.VARCHAR, String.class, "setString"));
		SQLTYPE_2_JAVATYPE.put(Types.FLOAT, new Sql2JavaType(Types.FLOAT, float.class, "setFloat"));
		SQLTYPE_2_JAVATYPE.put(Types.REAL, new Sql2JavaType(Types.REAL, float.class, "setFloat"));
		SQLTYPE_2_JAVATYPE.put(Types.INTEGER, new Sql2JavaType(Types.INTEGER, int.class, "setInt"));
		SQLTYPE_2_JAVATYPE.put(Types.DOUBLE, new Sql2JavaType(Types.DOUBLE, double.class, "setDouble"));
		SQLTYPE_2_JAVATYPE.put(Types.DATE, new Sql2JavaType(Types.DATE, Date.class, "setDate"));
		SQLTYPE_2_JAVATYPE.put(Types.TIMESTAMP, new Sql2JavaType(Types.TIMESTAMP, Timestamp.class, "setTimestamp"));
		SQLTYPE_2_JAVATYPE.put(Types.TIME, new Sql2JavaType(Types.TIME, Time.class, "setTime"));
		SQLTYPE_2_JAVATYPE.put(Types.BOOLEAN, new Sql2JavaType(Types.BOOLEAN, boolean.class, "setBoolean"));
		SQLTYPE_2_JAVATYPE.put(Types.SMALLINT, new Sql2JavaType(Types.SMALLINT, short.class, "setShort"));
		SQLTYPE_2_JAVATYPE.put(Types.BIT, new Sql2JavaType(Types.BIT, boolean.class, "setBoolean"));
		SQLTYPE_2_JAVATYPE.put(Types.BIGINT, new Sql2JavaType(Types.BIGINT, long.class, "setLong"));
		SQLTYPE_2_JAVATYPE.put(Types.DATALINK, new Sql2JavaType(Types.DATALINK, URL.class, "setURL"));
		SQLTYPE_2_JAVATYPE.put(Types.ARRAY, new Sql2JavaType(Types.ARRAY, Array.class, "setArray"));
		SQLTYPE_2_JAVATYPE.put(Types.BLOB, new Sql2JavaType(Types.BLOB, Blob.class, "setBlob"));
		SQLTYPE_2_JAVATYPE.put(Types.TINYINT, new Sql2JavaType(Types.TINYINT, byte.class, "setByte"));
		SQLTYPE_2_JAVATYPE.put(Types.CLOB, new Sql2JavaType(Types.CLOB, Clob.class, "setClob"));

		SQLTYPE_2_JAVATYPE.put(Types.REF, new Sql2JavaType(Types.REF, Ref.class, "setRef"));

		SQLTYPE_2_JAVATYPE.put(Types.JAVA_OBJECT, new Sql2JavaType(Types.JAVA_OBJECT, Object.class, "setObject"));

		SQLTYPE_2_JAVATYPE.put(Types.BINARY, new Sql2JavaType(Types.BINARY, byte[].class, "setBytes"));
		SQLTYPE_2_JAVATYPE.put(Types.VARBINARY, new Sql2JavaType(Types.VARBINARY, byte[].class, "setBytes"));
		SQLTYPE_2_JAVATYPE.put(Types.LONGVARBINARY, new Sql2JavaType(Types.LONGVARBINARY, byte[].class, "setBytes"));

		SQLTYPE_2_JAVATYPE.put(Types.LONGVARCHAR, new Sql2JavaType(Types.LONGVARCHAR, String.class, "setString"));
		// National character types use setNString rather than setString, although both map to
		// String.
		SQLTYPE_2_JAVATYPE.put(Types.NCHAR, new Sql2JavaType(Types.NCHAR, String.class, "setNString"));
		SQLTYPE_2_JAVATYPE.put(Types.NVARCHAR, new Sql2JavaType(Types.NVARCHAR, String.class, "setNString"));
		SQLTYPE_2_JAVATYPE.put(Types.LONGNVARCHAR, new Sql2JavaType(Types.LONGNVARCHAR, String.class, "setNString"));
		SQLTYPE_2_JAVATYPE.put(Types.NCLOB, new Sql2JavaType(Types.NCLOB, NClob.class, "setNClob"));
		SQLTYPE_2_JAVATYPE.put(Types.DECIMAL, new Sql2JavaType(Types.DECIMAL, BigDecimal.class, "setBigDecimal"));
		SQLTYPE_2_JAVATYPE.put(Types.NUMERIC, new Sql2JavaType(Types.NUMERIC, BigDecimal.class, "setBigDecimal"));
	}

	/**
	 * Column 1 of DatabaseMetaData.getCatalogs is the catalog name. The result is an empty list
	 * when the driver reports none.
	 */
	public static List<String> getCatalogs(Connection connection) throws SQLException {
		DatabaseMetaData dmd = connection.getMetaData();
		ResultSet rs = null;
		try {
			rs = dmd.getCatalogs();
			List<String> l = new ArrayList<String>();
			while (rs != null && rs.next()) {
				l.add(rs.getString(1));
			}
			return l;
		} finally {
			if(rs != null){
				rs.close();
			}
		}
	}

	/**
	 * Groups schema names under their catalog. A driver that returns a single column gives no
	 * catalog, so those schemas collect under the null key, which HashMap allows.
	 */
	public static Map<String, List<String>> getSchemas(Connection connection) throws SQLException {
		DatabaseMetaData dmd = connection.getMetaData();
		ResultSet rs = null;
		try {
			rs = dmd.getSchemas();
			Map<String, List<String>> map = new HashMap<String, List<String>>();
			while (rs.next()) {
				String schema = rs.getString(1);
				String catalog = null;
				if (rs.getMetaData().getColumnCount() > 1) {
					catalog = rs.getString(2);
				}
	
				List<String> l = map.get(catalog);
				if (l == null) {
					l = new ArrayList<String>();
					map.put(catalog, l);
				}
	
				l.add(schema);
			}
	
			return map;
		} finally {
			if(rs != null){
				rs.close();
			}
		}
	}

	public static List<String> getTables(Connection connection, String catalog, String schema, String tablePattern) throws SQLException {

		log.debug( "catalog='" + catalog + "'");
		log.debug( "schema='" + schema + "'");
		log.debug( "tablePattern='" + tablePattern + "'");

		DatabaseMetaData dmd = connection.getMetaData();
		ResultSet rs = null;
		try {
			// Only these four table types are listed, so system tables and other types are left
			// out. Column 3 of the result is TABLE_NAME, and schema and tablePattern are JDBC
			// search patterns.
			rs = dmd.getTables(catalog, schema, tablePattern, new String[] { "TABLE", "VIEW", "SYNONYM", "ALIAS" });

			List<String> l = new ArrayList<String>();
			while (rs != null && rs.next()) {
				l.add(rs.getString(3));
			}

			return l;
		} finally {
			if(rs != null){
				rs.close();
			}
		}
	}
	/**
	 * 获取指定表的外键 key 是本表的外键字段 ，value是对应的主表字段
	 * @param connection
	 * @param catalog
	 * @param schema
	 * @param table 表名
	 * @return Map<FieldMetaData,FieldMetaData>
	 * @throws SQLException
	 */
	public static Map<FieldMetaData,FieldMetaData> getForeignKeyColumns(Connection connection, String catalog, String schema, String table) throws SQLException {

		if(log.isDebugEnabled()){
			log.debug( "catalog='{}'" ,catalog);
			log.debug( "schema='{}'" ,schema);
			log.debug( "table='{}'" ,table);	
		}

		DatabaseMetaData dmd = connection.getMetaData();
		ResultSet rs = null;
		try {
			// getImportedKeys returns one row per column of each foreign key. Column 3 is the
			// referenced table, 4 the referenced column and 8 the local column.
			rs = dmd.getImportedKeys(catalog, schema, table);

			Map<FieldMetaData,FieldMetaData> ret = new HashMap<FieldMetaData,FieldMetaData>();
			while (rs != null && rs.next()) {

				String pkTableName =rs.getString(3);
				String pkColumnName = rs.getString(4);
				String fkColumnName = rs.getString(8);
				// The referenced table is looked up with the same catalog and schema as the local
				// table. Each call runs a nested metadata query while rs is still open on the same
				// connection. When a lookup finds nothing, null goes into the map as the key or
				// the value.
				FieldMetaData pkField = getFieldMetaData(connection,catalog, schema, pkTableName,  pkColumnName);
				FieldMetaData fkField = getFieldMetaData(connection,catalog, schema, table,  fkColumnName);
				ret.put(fkField,pkField);
			}

			return ret;
		} finally {
			if(rs != null){
				rs.close();
			}
		}

	}
	
	
	/**
	 * 获取指定表的主键
	 * @param connection
	 * @param catalog
	 * @param schema
	 * @param table 表名
	 * @return List<FieldMetaData>
	 * @throws SQLException
	 */
	public static List<FieldMetaData> getPrimaryKeyColumns(Connection connection, String catalog, String schema, String table) throws SQLException {

		log.debug( "catalog='" + catalog + "'");
		log.debug( "schema='" + schema + "'");
		log.debug( "table='" + table + "'");

		DatabaseMetaData dmd = connection.getMetaData();
		ResultSet rs = null;
		try {
			// Column 4 of getPrimaryKeys is COLUMN_NAME. Each key column gets a full getColumns
			// lookup, so a composite key of n columns runs n extra metadata queries.
			rs = dmd.getPrimaryKeys(catalog, schema, table);

			List<FieldMetaData> pkColumns = new ArrayList<FieldMetaData>();
			while (rs != null && rs.next()) {
				String columnName = rs.getString(4);
				FieldMetaData pkColumn = getFieldMetaData(connection,catalog, schema, table, columnName);
				pkColumns.add(pkColumn);
			}

			return pkColumns;
		} finally {
			if(rs !=null){
			rs.close();
			}
		}
	}

	/**
	 * Builds one FieldMetaData per row of DatabaseMetaData.getColumns. Both tableName and
	 * columnName are search patterns, so a name containing '_' or '%' can match more than one
	 * table or column. The returned list is never null, but it can be empty.
	 */
	private static List<FieldMetaData> getFieldMetaDatas(Connection connection, String catalog, String schema, String tableName, String columnName) throws SQLException {
		log.info( "catalog='" + catalog + "'");
		log.info( "schema='" + schema + "'");
		log.info( "table='" + tableName + "'");
		log.info( "column='" + columnName + "'");
	
		DatabaseMetaData dmd = connection.getMetaData();
		ResultSet rs = null;
		List<FieldMetaData> ret = new ArrayList<FieldMetaData>();
		try {
			// A null or empty column name becomes a null pattern, so every column of the table is
			// returned.
			if (columnName != null && ! "".equals(columnName)) {
				rs = dmd.getColumns(catalog, schema, tableName, columnName);
			} else {
				rs = dmd.getColumns(catalog, schema, tableName, null);
			}
	
			while (rs != null && rs.next()) {
				FieldMetaData fieldMetaData = new FieldMetaData();
				// Standard getColumns columns: 3 table, 4 column, 5 DATA_TYPE, 6 TYPE_NAME, 7
				// COLUMN_SIZE (used as precision), 9 DECIMAL_DIGITS (scale), 12 REMARKS, 13
				// COLUMN_DEF, 18 IS_NULLABLE.
				fieldMetaData.setSqlTypeName(rs.getString(6)); 
				
				fieldMetaData.setDefalutValueOfDb(rs.getString(13));
				fieldMetaData.setFieldName(rs.getString(4));
				fieldMetaData.setSqlType(rs.getShort(5));
				
				fieldMetaData.setPrecision(rs.getInt(7));
				fieldMetaData.setScale(rs.getInt(9));
				
				// Only the exact value "YES" counts as nullable. "NO" and the driver's "unknown"
				// answer both give false.
				fieldMetaData.setNullable("YES".equals(rs.getString(18)));
	
				fieldMetaData.setTableName(rs.getString(3));
				fieldMetaData.setRemarks(rs.getString(12));
				// Java type and setter name come from the same precision/scale rule, so a
				// NUMBER(8,2) column gets Double with setDouble, never BigDecimal.
				fieldMetaData.setJavaType(getJavaType(fieldMetaData.getSqlType(), fieldMetaData.getPrecision(), fieldMetaData.getScale()));
				Sql2JavaType sql2JavaType = getSql2JavaType(fieldMetaData.getSqlType(), fieldMetaData.getPrecision(), fieldMetaData.getScale());
				fieldMetaData.setMethodNameOfSetParameter(sql2JavaType.methodNameOfSetParameter);
				
				// The property name is derived from the column name by
				// TalentUtils.getCamelCaseString with false as its second argument.
				fieldMetaData.setPropertyName(TalentUtils.getCamelCaseString(fieldMetaData.getFieldName(), false));
				ret.add(fieldMetaData);
			}
	
			return ret;
		} finally {
			if(rs !=null){
				rs.close();
			}
		}
	}

	/**
	 * 获取表的所有 fieldMetaData
	 * 
	 * @param connection
	 * @param catalog
	 * @param schema
	 * @param table
	 * @return
	 * @throws SQLException
	 */
	public static List<FieldMetaData> getFieldMetaDatas(Connection connection, String catalog, String schema, String table) throws SQLException {
		return getFieldMetaDatas(connection, catalog, schema, table, null);
	}
	
	/**
	 * Keyed by column name. If the table pattern matched several tables with the same column name,
	 * the last one read wins. An empty result gives null rather than an empty map, so callers must
	 * null-check.
	 */
	public static Map<String,FieldMetaData> getFieldMetaDataMap(Connection connection, String catalog, String schema, String table) throws SQLException {
		List<FieldMetaData> list = getFieldMetaDatas(connection, catalog, schema, table, null);
		if(list !=null && list.size()>0){
			Map<String,FieldMetaData> ret = new HashMap<String,FieldMetaData>();
			for(FieldMetaData fieldMetaData : list){
				ret.put(fieldMetaData.getFieldName(), fieldMetaData);
			}
			return ret;
		}else{
			log.error("FieldMetaDatas is null");
			return null;
		}
	}
	
	/**
	*  获取表的某一个字段的 fieldMetaData。  tablName 是表名
	*/
	public static FieldMetaData getFieldMetaData(Connection connection, String catalog, String schema, String tableName, String columnName) throws SQLException {
		// Returns the first match only. Which match comes first, when the patterns match several
		// columns, depends on the driver's ordering of getColumns rows.
		List<FieldMetaData> fieldMetaDatas = getFieldMetaDatas(connection, catalog, schema, tableName,columnName);
		if(fieldMetaDatas == null || fieldMetaDatas.size() ==0){
			return null;
		}else{
			return fieldMetaDatas.get(0);
		}
	}
	

	/**
	 * 根据数据类型，获取java 类型
	 * 
	 * @param sqlType
	 * @param precision
	 * @param scale
	 * @return
	 */
	public static Sql2JavaType getSql2JavaType(int sqlType, int precision, int scale) {

		log.debug( "sqlType=" + sqlType);
		log.debug( "precision=" + precision);
		log.debug( "scale=" + scale);

		// oracle 的NUMBER(8,2)类型，java类型是double
		// oracle 的NUMBER(8,0)类型，java类型是int
		if (sqlType == Types.DECIMAL || sqlType == Types.NUMERIC) {
			if (scale == 0) {
				if (precision < 5) {
					return SQLTYPE_2_JAVATYPE.get(Types.SMALLINT);
				} else if (precision < 10) {
					return SQLTYPE_2_JAVATYPE.get(Types.INTEGER);
				} else if (precision < 18) {
					return SQLTYPE_2_JAVATYPE.get(Types.BIGINT);
				} else {
					return SQLTYPE_2_JAVATYPE.get(sqlType);
				}
			} else {
				return SQLTYPE_2_JAVATYPE.get(Types.DOUBLE);
			}
		}

		Sql2JavaType sql2JavaType = SQLTYPE_2_JAVATYPE.get(sqlType);
		// 表中没有的类型(如数据库自定义的类型)按 Object 处理
		return sql2JavaType != null ? sql2JavaType : SQLTYPE_2_JAVATYPE.get(Types.JAVA_OBJECT);
	}

	public static Class getJavaType(int sqlType, int precision, int scale) {
		return getSql2JavaType(sqlType, precision, scale).getJavaType();
	}

	public static String getMethodNameOfSetParameter(int sqlType, int precision, int scale) {
		return getSql2JavaType(sqlType, precision, scale).getMethodNameOfSetParameter();
	}

	/**
	 * 按参数的sql类型反射调用对应的 setXxx 方法设置参数，再反射调用 executeMethod 执行。
	 * 
	 * @param connection
	 * @param sql
	 * @param parameters
	 * @return
	 * @throws Exception
	 */
	private static Object executeSql(Connection connection, String sql, Object[] parameters, String executeMethod) throws Exception {
		PreparedStatement ps = connection.prepareStatement(sql);
		try {
			// Placeholders are counted from the driver's ParameterMetaData, not from
			// parameters.length. An array shorter than the count throws
			// ArrayIndexOutOfBoundsException, and extra entries are ignored.
			int parameterCount = ps.getParameterMetaData().getParameterCount();

			for (int i = 1; i <= parameterCount; i++) { // index 从1开始 ！！
				ParameterMetaData parameterMetaData = ps.getParameterMetaData();
				int sqlType = parameterMetaData.getParameterType(i);
				int precision = parameterMetaData.getPrecision(i);
				int scale = parameterMetaData.getScale(i);

				// Null values are bound with setNull using the type the driver reports, so no
				// setter lookup is needed for them.
				if (parameters[i - 1] == null) {
					ps.setNull(i, sqlType);
					continue;
				}
				Sql2JavaType sql2JavaType = getSql2JavaType(sqlType, precision, scale);
				// The setter is found by exact signature (int, javaType) on the driver's statement
				// class. Exceptions thrown inside it arrive wrapped in InvocationTargetException.
				// The value must be assignable to the mapped class, for example an Integer for an
				// INTEGER placeholder.
				Method setParameterMethod = ps.getClass().getDeclaredMethod(sql2JavaType.getMethodNameOfSetParameter(), int.class, sql2JavaType.getJavaType());
				setParameterMethod.invoke(ps, i, parameters[i - 1]);
			}

			Method executeMethodRef = ps.getClass().getDeclaredMethod(executeMethod);
			Object ret = executeMethodRef.invoke(ps);
			if (ret instanceof ResultSet) {
				// The caller must close the returned ResultSet. That also closes the statement,
				// but never the connection.
				ps.closeOnCompletion(); // 关闭 resultSet 时一并关闭 ps
			} else {
				ps.close();
			}
			return ret;
		} catch (Exception e) {
			ps.close();
			throw e;
		}
	}

	public static int executeUpdate(Connection connection, String sql, Object[] parameters) throws Exception {
		// Method.invoke boxes executeUpdate's int result, so the cast to Integer then unboxes it.
		return (Integer) executeSql(connection, sql, parameters, "executeUpdate");
	}

	public static ResultSet executeQuery(Connection connection, String sql, Object[] parameters) throws Exception {
		return (ResultSet) executeSql(connection, sql, parameters, "executeQuery");
	}

	/**
	 * Works out the column metadata of an arbitrary SELECT without fetching rows. The query is
	 * wrapped as a derived table with the always-false filter 1=2. Every placeholder is bound to
	 * null, which is enough to run a query that returns no rows. Any failure is logged and
	 * rethrown as RuntimeException.
	 */
	public static FieldMetaData[] getFieldMetaDatasBySql(Connection connection, String querySql) throws Exception {
		PreparedStatement ps = null;
		ResultSet resultSet = null;
		try {
			String sql = "select * from ( " + querySql + " ) talent_jdbcutil_fieldmeta where 1=2";
			ps = connection.prepareStatement(sql);

			ParameterMetaData pm = ps.getParameterMetaData();
			int parameterCount = pm.getParameterCount();

		
			for (int i = 1; i <= parameterCount; i++) {
					ps.setObject(i, null);
			}

			resultSet = ps.executeQuery();

			return getFieldMetaDataByResultSet(resultSet);
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			throw new RuntimeException(e.getMessage(), e);
		} finally {
			// 不要把connection关闭了
			DbUtils.close(resultSet);
			DbUtils.close(ps);
		}
	}

	/**
	 * Borrows a connection from the DataSource only for this call and always returns it through
	 * DbUtils.close, including on failure.
	 */
	public static FieldMetaData[] getFieldMetaDatasBySql(DataSource dataSource, String querySql) throws Exception {
		Connection connection = null;
		try {
			connection = dataSource.getConnection();
			return getFieldMetaDatasBySql(connection, querySql);		
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			throw new RuntimeException(e.getMessage(), e);
		} finally {
			DbUtils.close(connection);
		}
	}

	/**
	 * 根据一个已打开的 resultSet 获取字段定义迭代。 这种方式不会自动关闭resultSet！
	 * 
	 * @param resultSet
	 * @return
	 * @throws Exception
	 */
	public static FieldMetaData[] getFieldMetaDataByResultSet(ResultSet resultSet) throws Exception {

		ResultSetMetaData resultSetMetaData = resultSet.getMetaData();
		int columnCount = resultSetMetaData.getColumnCount();

		// A result set with zero columns gives null, not an empty array.
		if (columnCount == 0) {
			return null;
		}

		FieldMetaData[] ret = new FieldMetaData[columnCount];

		for (int i = 1; i <= columnCount; i++) {

			FieldMetaData fieldMetaData = null;

			String columnName = resultSetMetaData.getColumnName(i);

			// 字段别名
			String fieldAliasName = resultSetMetaData.getColumnLabel(i);
			String tableName = resultSetMetaData.getTableName(i);

			try {
				// Each column is first looked up as a real table column through the statement's
				// own connection, with null catalog and schema, so any catalog or schema matches.
				// A lookup error is only logged at warn level, and processing continues with the
				// fallback below.
				fieldMetaData = getFieldMetaData(resultSet.getStatement().getConnection(), null, null, tableName, columnName);
			} catch (Exception e) {
				log.warn(e.getMessage() + " ");
			}

			// The fallback builds the entry from ResultSetMetaData alone. Default value,
			// nullability, remarks and property name are left unset there, unlike entries read
			// from getColumns.
			if (fieldMetaData == null) { // 找不到，只能是自定义的字段或者是累积字段

				int columnType = resultSetMetaData.getColumnType(i);
				int precision = resultSetMetaData.getPrecision(i);
				int scale = resultSetMetaData.getScale(i);
				String columnTypeName = resultSetMetaData.getColumnTypeName(i);

				fieldMetaData = new FieldMetaData();
				fieldMetaData.setSqlTypeName(columnTypeName);
				fieldMetaData.setFieldName(columnName);
				fieldMetaData.setFieldAliasName(fieldAliasName);
				fieldMetaData.setSqlType(columnType);
				fieldMetaData.setPrecision(precision);
				fieldMetaData.setScale(scale);
				fieldMetaData.setTableName(tableName);

				fieldMetaData.setJavaType(getJavaType(fieldMetaData.getSqlType(), fieldMetaData.getPrecision(), fieldMetaData.getScale()));
				Sql2JavaType sql2JavaType = getSql2JavaType(fieldMetaData.getSqlType(), fieldMetaData.getPrecision(), fieldMetaData.getScale());
				fieldMetaData.setMethodNameOfSetParameter(sql2JavaType.methodNameOfSetParameter);

			} else { // 找到了
				// The shared column metadata does not carry the query's alias, so the label (for
				// example "n" in "select name as n") is copied onto the found entry.
				fieldMetaData.setFieldAliasName(fieldAliasName);
			}

			ret[i - 1] = fieldMetaData;
		}

		return ret;
	}
	
	public static void main(String[] args) {
		// Prints the whole type table through each entry's toString.
		System.out.println(SQLTYPE_2_JAVATYPE);
	}
	
}
