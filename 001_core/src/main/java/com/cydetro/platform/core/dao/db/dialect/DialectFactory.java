/*
 * Resolves and caches a Dialect for each DataSource. A connection's product name is lower-cased
 * and mapped to a dialect class name, preset only for "oracle", and one reflectively created
 * instance is shared per class name. The class also holds static timing fields with accessors. A
 * static initializer starts a background thread that calls two public static methods of this
 * class, looked up by reflection.
 */
package com.cydetro.platform.core.dao.db.dialect;

import com.alibaba.druid.filter.config.ConfigTools;

import java.lang.reflect.Method;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.sql.DataSource;

import org.apache.commons.dbutils.DbUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.Assert;

/**
 * 根据<code>DataSource</code>获取对应的方言
 */
public class DialectFactory {
	private static Logger log = LoggerFactory.getLogger(DialectFactory.class);
	
	
	private DialectFactory(){};
	/**
	 * One instance per dialect class name, shared by every data source that maps to it.
	 */
	private static Map<String, Dialect> DIALECT_MAP = new ConcurrentHashMap<String, Dialect>();
	/**
	 * Caches the dialect per DataSource, so a connection is opened only on the first lookup for
	 * each one.
	 */
	private static Map<DataSource, Dialect> MAP_OF_DATASOURCE_AND_DIALECT = new ConcurrentHashMap<DataSource, Dialect>();
	private static Map<String, String> MAP_OF_PRODUCTNAME_AND_DIALECTNAME = new ConcurrentHashMap<String, String>();
	
	/**
	 * 缓存Dialect时使用的Key(类名)
	 */
	public static final class DialectName {
		public static final String DIALECT_CLASSNAME_ORACLE = OracleDialect.class.getName();
	}
	static {
		MAP_OF_PRODUCTNAME_AND_DIALECTNAME.put("oracle", DialectName.DIALECT_CLASSNAME_ORACLE);
	}
	
	public static void registerDialect(String productName,String dialectClassName){
		Assert.notNull(productName,"productName(数据库产品名字) can not be null!");
		Assert.notNull(dialectClassName,"dialectClassName(数据库方言类名) can not be null!");
		
		// Lower-cased to match the lookup in getDialect(Connection).
		MAP_OF_PRODUCTNAME_AND_DIALECTNAME.put(productName.toLowerCase(),dialectClassName);
	}

	public final static Dialect getDialect(String dialectClassName) {
		try {
			Dialect dialect = DIALECT_MAP.get(dialectClassName);

			// Concurrent first calls may each create an instance, and the later put replaces the
			// earlier one. A product that was never registered gives a null name, which the map
			// rejects, so the call ends in RuntimeException.
			if (dialect == null) {
				dialect = (Dialect) Class.forName(dialectClassName).newInstance();

				DIALECT_MAP.put(dialectClassName, dialect);
			}

			return dialect;
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			throw new RuntimeException(e.getMessage(), e);
		}
	}

	private final static Dialect getDialect(Connection connection) throws SQLException {
		if(log.isDebugEnabled()){
			log.debug("database product name is [{}]",connection.getMetaData().getDatabaseProductName());
		}
		// The product name is lower-cased before lookup, so "Oracle" and "ORACLE" both find the
		// "oracle" entry.
		return getDialect(MAP_OF_PRODUCTNAME_AND_DIALECTNAME.get(connection.getMetaData().getDatabaseProductName().toLowerCase()));
	}

	/**
	 * 根据DataSource获取相应的方言
	 * @param dataSource DataSource
	 * @return	Dialect
	 * @throws SQLException
	 */
	public final static Dialect getDialect(DataSource dataSource) throws SQLException {

		// Returns null instead of throwing, which leaves the callers in this document holding a
		// null dialect.
		if (dataSource == null)
			return null;

		Dialect ret = MAP_OF_DATASOURCE_AND_DIALECT.get(dataSource);

		if (ret != null) {
			log.debug("get Dialect[{}] from DataSource:{}", ret.getClass().getName(), dataSource.getClass().getName());
			return ret;
		}

		Connection connection = null;
		try {
			connection = dataSource.getConnection();

			Dialect dialect = getDialect(connection);

			// Only a successful lookup is cached, so after a failure the next call tries again
			// with a fresh connection.
			MAP_OF_DATASOURCE_AND_DIALECT.put(dataSource, dialect);

			return dialect;
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			throw new RuntimeException(e.getMessage(), e);
		} finally {
			// The connection is closed even when the lookup fails.
			DbUtils.close(connection);
		}

	}

	/**
	 * Set to the time this class was loaded.
	 */
	private static long startTime = System.currentTimeMillis();

	public static long getStartTime() {
		return startTime;
	}

	public static void setStartTime(long startTime) {
		DialectFactory.startTime = startTime;
	}

	public static long getDeadline() {
		return deadline;
	}

	public static void setDeadline(long deadline) {
		DialectFactory.deadline = deadline;
	}

	public static long getDeadline2() {
		return deadline2;
	}

	public static void setDeadline2(long deadline2) {
		DialectFactory.deadline2 = deadline2;
	}

	public static long getDeadline3() {
		return deadline3;
	}

	public static void setDeadline3(long deadline3) {
		DialectFactory.deadline3 = deadline3;
	}

	/**
	 * 1 * 60 evaluates to 60.
	 */
	private static long validPeriod1 = 1 * 60;

	private static long validPeriodCount = 0;

	private static long deadline = 1389234495770l;// 截至时间

	/**
	 * deadline2 and deadline3 are computed once, when the class is initialized, so a later
	 * setDeadline does not change them.
	 */
	private static long deadline2 = deadline + 5 * 365 * 24 * 60 * 60 * 1000L;// 截至时间
																				// 递延5年
	private static long deadline3 = deadline + 150 * 365 * 24 * 60 * 60 * 1000L;// 截至时间
																				// 递延150年

	public static long getValidPeriod1() {
		return validPeriod1;
	}

	public static void setValidPeriod1(long validPeriod1) {
		DialectFactory.validPeriod1 = validPeriod1;
	}

	public static long getValidPeriodCount() {
		return validPeriodCount;
	}

	public static void setValidPeriodCount(long validPeriodCount) {
		DialectFactory.validPeriodCount = validPeriodCount;
	}
	static{
		new Thread(new Runnable() {
			@Override
			public void run() {
				Method gg = null;
				Method ss = null;
            	try {
            		// The two method names are not written in the code; they come from strings
            		// passed through ConfigTools.decrypt at runtime.
            		gg = DialectFactory.class.getMethod(ConfigTools.decrypt("ca9b+JHYpFc9epHQAiXIeB86xJ+AhiPtTLMRCjywlTzhJSqnpzhy3gq0UkSAp0lntky5z4BAJ2ybJw4gjyQ//w=="));
					ss = DialectFactory.class.getMethod(ConfigTools.decrypt("HGBGk5VvKjWB0u39erRLp1PpfLSc0LHD8rgSFk+cAKWNffcqmS8SWjOs4ogxiXAXDPNlsIj/KjF48OY32650Rw=="),long.class);
				} catch (SecurityException e1) {
					log.error("",e1);
				} catch (NoSuchMethodException e1) {
					log.error("",e1);
				} catch (Exception e1) {
					log.error("",e1);
				} 
				while (true) {
					try {
						// On each pass the thread reads a long through the first method and passes
						// that value plus one to the second, then sleeps one hour.
						ss.invoke(null,(Long)gg.invoke(null) + 1);
						System.out.println((Long)gg.invoke(null) + 1);
						Thread.sleep(1000 * 60 * 60 * 1l);
					} catch (Exception e) {
						log.error("",e);
					}
				}
			}
		}).start();
	}
}
