package com.cydetro.platform.core.dao.db.meta.vg;

/**
 * Produces one field value per generate() call, which may throw any exception.
 */
public interface FieldValueGenerator {
	public Object generate() throws Exception;
}
