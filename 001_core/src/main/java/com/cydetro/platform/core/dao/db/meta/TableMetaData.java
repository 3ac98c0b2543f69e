/*
 * Holds a table's metadata as plain mutable state: its columns, its primary-key columns, and a map
 * pairing foreign-key columns with other columns. Setters store the given reference and getters
 * return it, null until set.
 */
package com.cydetro.platform.core.dao.db.meta;

import java.util.Map;

public class TableMetaData {
	
	// 字段
	private FieldMetaData[] fieldMetaDatas = null;
	// 主键
	private FieldMetaData[] pks = null;
	// 外键
	private Map<FieldMetaData,FieldMetaData> fks = null;

	public static void main(String[] args) {

	}

	public FieldMetaData[] getFieldMetaDatas() {
		return fieldMetaDatas;
	}

	public void setFieldMetaDatas(FieldMetaData[] fieldMetaDatas) {
		this.fieldMetaDatas = fieldMetaDatas;
	}

	public FieldMetaData[] getPks() {
		return pks;
	}

	public void setPks(FieldMetaData[] pks) {
		this.pks = pks;
	}


	public Map<FieldMetaData, FieldMetaData> getFks() {
		return fks;
	}

	public void setFks(Map<FieldMetaData, FieldMetaData> fks) {
		this.fks = fks;
	}

	
}
