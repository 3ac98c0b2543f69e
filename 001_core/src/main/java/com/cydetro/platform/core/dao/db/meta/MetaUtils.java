/*
 * Reads database schema metadata through JDBC: table names, column descriptions, primary keys and
 * foreign keys. The methods taking a DataSource each open one connection, delegate to JdbcUtils or
 * to the Connection overload of getTableMetaData, and close the connection in finally. Failures
 * are logged and rethrown as a RuntimeException carrying the original as cause.
 */
package com.cydetro.platform.core.dao.db.meta;

import com.cydetro.platform.core.dao.db.JdbcUtils;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.apache.commons.dbutils.DbUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MetaUtils {
	private static Logger log = LoggerFactory.getLogger(MetaUtils.class);
	
	
	/**
	 * Returns table name to metadata for each table the filter accepts; a null filter accepts
	 * every table, and all tables share one connection.
	 */
	public static Map<String,TableMetaData> generateTableMetaDatas(DataSource dataSource,TableNameFilter tableNameFilter) throws Exception{
		Connection connection = null;
		
		Map<String,TableMetaData> ret = new HashMap<String, TableMetaData>();
		
		try {
			connection = dataSource.getConnection();
			List<String> tableNames = JdbcUtils.getTables(connection, null, null, null);
			
			// Presizes the map to the listed table count; with no tables, the empty map from above
			// is returned.
			if(tableNames!=null && tableNames.size()>0)
				ret = new HashMap<String, TableMetaData>(tableNames.size());
			// Elapsed time covers only the per-table loop, not the table listing.
			long start = System.currentTimeMillis();
			log.debug("{} tables finded: {}.", tableNames.size(),tableNames.toString());
			
			for(String tableName:tableNames){
				if(tableNameFilter!=null && !tableNameFilter.accept(tableName)) continue;
				TableMetaData tableMetaData = MetaUtils.getTableMetaData(connection, tableName);
				ret.put(tableName, tableMetaData);
			}
			long end = System.currentTimeMillis();
			log.debug("获取元数据耗时：{}ms",(end-start));
			
			return ret;
		} catch (Exception e) {
			log.error(e.getMessage(),e);
			// Callers see an unchecked exception even though the signature declares Exception.
			throw new RuntimeException(e.getMessage(),e);
		} finally {
			// Runs on success and failure alike; DbUtils.close ignores a null connection, as when
			// getConnection itself failed.
			DbUtils.close(connection);
		}
	}
	
	
	/**
	 * Same listing and filtering as generateTableMetaDatas, but collects only names, in the order
	 * JdbcUtils returns them.
	 */
	public static List<String> getTableNames(DataSource dataSource,TableNameFilter tableNameFilter) throws Exception{
		Connection connection = null;
		
		List<String> ret = new ArrayList<String>();
		
		try {
			connection = dataSource.getConnection();
			List<String> tableNames = JdbcUtils.getTables(connection, null, null, null);
			
			if(tableNames!=null && tableNames.size()>0)
				ret = new ArrayList<String>(tableNames.size());
			long start = System.currentTimeMillis();
			log.debug("{} tables finded: {}.", tableNames.size(),tableNames.toString());
			
			for(String tableName:tableNames){
				if(tableNameFilter!=null && !tableNameFilter.accept(tableName)) continue;
				ret.add(tableName);
			}
			long end = System.currentTimeMillis();
			log.debug("获取表名耗时：{}ms",(end-start));
			
			return ret;
		} catch (Exception e) {
			log.error(e.getMessage(),e);
			throw new RuntimeException(e.getMessage(),e);
		} finally {
			DbUtils.close(connection);
		}
	}
	

	/**
	 * Leaves the connection open; the caller owns and closes it.
	 */
	public static TableMetaData getTableMetaData(Connection connection,String tableName) throws Exception{
		List<FieldMetaData> fieldMetaDatas = JdbcUtils.getFieldMetaDatas(
				connection, null, null, tableName);
		TableMetaData tableMetaData = new TableMetaData();
		// An array of exactly the list's size is filled in place by toArray.
		FieldMetaData[] fieldMetaDataArray = new FieldMetaData[fieldMetaDatas.size()];
		fieldMetaDatas.toArray(fieldMetaDataArray);
		tableMetaData.setFieldMetaDatas(fieldMetaDataArray);
		//主键
		List<FieldMetaData> pks = JdbcUtils.getPrimaryKeyColumns(
				connection, null, null, tableName);
		FieldMetaData[] pksArray = new FieldMetaData[pks.size()];
		pks.toArray(pksArray);
		tableMetaData.setPks(pksArray);
		System.out.println("主键："+pks);
		//外键
		Map<FieldMetaData,FieldMetaData> fks = JdbcUtils.getForeignKeyColumns(
				connection, null, null, tableName);
		// The map pairs each local key column with the column it references.
		tableMetaData.setFks(fks);
		System.out.println("外键："+fks);
		
		return tableMetaData;
	}

	
	/**
	 * Opens and closes its own connection around a single table lookup.
	 */
	public static TableMetaData getTableMetaData(DataSource dataSource,String tableName) throws Exception{
		Connection connection = null;
		try {
			connection = dataSource.getConnection();
			return getTableMetaData(connection,tableName);
		} catch (Exception e) {
			log.error(e.getMessage(),e);
			throw new RuntimeException(e.getMessage(),e);
		} finally {
			DbUtils.close(connection);
		}
	}

	public static void main(String[] args) {

	}

}
