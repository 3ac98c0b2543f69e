/*
 * Predicate that accepts or rejects a table by its name.
 */
package com.cydetro.platform.core.dao.db.meta;

public interface TableNameFilter {
	public boolean accept(String tableName);
}
