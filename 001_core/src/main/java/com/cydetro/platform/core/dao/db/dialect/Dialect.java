package com.cydetro.platform.core.dao.db.dialect;

import java.util.List;

import javax.sql.DataSource;

/**
 * 数据库方言
 */
public interface Dialect {

	/**
	 * 获取分页查询的SQL语句
	 * 
	 * @param initSql
	 *            初始sql语句
	 * @param sqlParameter
	 *            sql语句的绑定参数
	 * @param offset
	 *            偏移位置
	 * @param size
	 *            获取记录数
	 * @return	分页后适用于完成数据库类型的sql语句
	 */
	public String getLimitedSql(String initSql, Object sqlParameter, int offset, int size);

	/**
	 * 获取 select count('x') from (querySql) talent_pageable_count_t 形式的sql语句
	 * 
	 * @param querySql
	 *            初始查询的SQL语句
	 * @param sqlParameter
	 *            sql语句的绑定参数
	 */
	public String getCountSql(String querySql, Object sqlParameter);

	/**
	 * 根据该SQL获取总记录数
	 * 
	 * @param querySql
	 *            初始查询的SQL语句
	 * @return 总记录数
	 */
	public int getRecordCount(String querySql, DataSource dataSource, Object... sqlParameter);
	
	/**
	 * 获取子项目主键集合(单个初始主键值) 
	 * @param baseValue		初始主键值
	 * @param clazz			主键类型
	 * @param tableName 	表名
	 * @param fieldName		字段名
	 * @param parentFieldName	父字段名
	 * @param dataSource	数据源
	 * @throws Exception
	 */
	public <T> List<T> getSubKeys(T baseValue, Class<T> clazz, String tableName, String fieldName,
			String parentFieldName, DataSource dataSource) throws Exception;
}
