/*
 * Single-method hook that maps one field value to another object.
 */
package com.cydetro.platform.core.dao.db;

public interface FieldConverter {

	public Object convert(Object field);

}
