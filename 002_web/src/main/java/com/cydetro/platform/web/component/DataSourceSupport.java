/*
 * Contract for components that expose an array of JDBC data sources.
 */
package com.cydetro.platform.web.component;

import javax.sql.DataSource;

public interface DataSourceSupport {

	public DataSource[] getDataSources();
}
