/*
 * A plain mutable holder for one column's metadata: its names, table, remarks, SQL type code and
 * type name, precision, scale, nullability, database default text, a setter-method name and a Java
 * class. It does no validation or derivation, so every field is null, 0 or false until a caller
 * sets it.
 */
package com.cydetro.platform.core.dao.db.meta;

/**
 * 字段的元数据
 */
public class FieldMetaData {

	private String fieldName;
	/**
	 * An alternative name for the column, kept apart from fieldName and set independently of it.
	 */
	private String fieldAliasName;
	/**
	 * The bean property name, kept separately from the column name; nothing here derives one from
	 * the other.
	 */
	private String propertyName;
	private String tableName;
	private String remarks;
	private String sqlTypeName;
	/**
	 * The column default as text from the database, not converted to javaType.
	 */
	private String defalutValueOfDb;
	/**
	 * Holds only a method name as a string; this class never looks up or invokes it.
	 */
	private String methodNameOfSetParameter;
	/**
	 * Numeric type code, stored beside its textual form sqlTypeName; the two are not kept in sync
	 * here.
	 */
	private int sqlType;
	/**
	 * Precision and scale default to 0 when never set.
	 */
	private int precision;
	private int scale;
	/**
	 * Defaults to false, so an unset column reads as not nullable.
	 */
	private boolean nullable;
	/**
	 * Raw Class with no type parameter, so callers get no compile-time check on what it holds.
	 */
	private Class javaType;

	public String getFieldName() {
		return fieldName;
	}

	public void setFieldName(String fieldName) {
		this.fieldName = fieldName;
	}

	public String getFieldAliasName() {
		return fieldAliasName;
	}

	public void setFieldAliasName(String fieldAliasName) {
		this.fieldAliasName = fieldAliasName;
	}

	public String getPropertyName() {
		return propertyName;
	}

	public void setPropertyName(String propertyName) {
		this.propertyName = propertyName;
	}

	public String getTableName() {
		return tableName;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	public String getRemarks() {
		return remarks;
	}

	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}

	public String getSqlTypeName() {
		return sqlTypeName;
	}

	public void setSqlTypeName(String sqlTypeName) {
		this.sqlTypeName = sqlTypeName;
	}

	public String getDefalutValueOfDb() {
		return defalutValueOfDb;
	}

	public void setDefalutValueOfDb(String defalutValueOfDb) {
		this.defalutValueOfDb = defalutValueOfDb;
	}

	public String getMethodNameOfSetParameter() {
		return methodNameOfSetParameter;
	}

	public void setMethodNameOfSetParameter(String methodNameOfSetParameter) {
		this.methodNameOfSetParameter = methodNameOfSetParameter;
	}

	public int getSqlType() {
		return sqlType;
	}

	public void setSqlType(int sqlType) {
		this.sqlType = sqlType;
	}

	public int getPrecision() {
		return precision;
	}

	public void setPrecision(int precision) {
		this.precision = precision;
	}

	public int getScale() {
		return scale;
	}

	public void setScale(int scale) {
		this.scale = scale;
	}

	public boolean isNullable() {
		return nullable;
	}

	public void setNullable(boolean nullable) {
		this.nullable = nullable;
	}

	public Class getJavaType() {
		return javaType;
	}

	public void setJavaType(Class javaType) {
		this.javaType = javaType;
	}
}
