/*
 * Declares an empty class with no fields or methods.
 */
package com.cydetro.platform.core.dao.db;

public class SqlType2JavaTypeMap {
}
