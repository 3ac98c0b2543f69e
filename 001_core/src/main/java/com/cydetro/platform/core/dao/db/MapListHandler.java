package com.cydetro.platform.core.dao.db;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import oracle.sql.TIMESTAMP;

import org.apache.commons.dbutils.handlers.AbstractListHandler;

/*
支持转换器注册
 */
public class MapListHandler  extends AbstractListHandler<Map<String, Object>>{

    public MapListHandler() {
    	
    }

    private Map<String,FieldConverter> fieldConverterMap = new HashMap<String, FieldConverter>();
    public MapListHandler(Map<String,FieldConverter> fieldConverterMap) {
    	this.fieldConverterMap =fieldConverterMap;
    }
    public MapListHandler addConverter(String fieldName,FieldConverter fieldConverter){
    	fieldConverterMap.put(fieldName, fieldConverter);
    	return this;
    }

    /**
     * Convert the current row into a Map, applying the registered
     * converter of each column if there is one.
     *
     * @return A Map with the values keyed by lower-case column label.
     * @throws SQLException if a database access error occurs
     */
    @Override
    protected Map<String, Object> handleRow(ResultSet rs) throws SQLException {
    	
    	 Map<String, Object> result = new HashMap<String, Object>();
         ResultSetMetaData rsmd = rs.getMetaData();
         int cols = rsmd.getColumnCount();

         for (int i = 1; i <= cols; i++) {
             String columnLabel = rsmd.getColumnLabel(i).toLowerCase();
             Object value = rs.getObject(i);
             
             if(value !=null && value.getClass() == TIMESTAMP.class){
            	 TIMESTAMP ts = (TIMESTAMP)value;
            	 value = ts.timestampValue();
             }
             
             
             if(fieldConverterMap.get(columnLabel)!=null){
            	 result.put(columnLabel, fieldConverterMap.get(columnLabel).convert(value));
             }else{
            	 result.put(columnLabel, value);
             }  
         }
         return result;
    }
    
    public static void main(String[] args) {
    	
	}

}
