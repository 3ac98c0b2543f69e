/*
 * Checks whether an object's class, any of its superclasses, or an interface one of them declares
 * directly appears in a given class array. The value-based overload ignores name and hands the
 * value's class to the upward walk, which runs the single-class check at each level.
 */
package com.cydetro.platform.core.json;

import org.apache.commons.lang.ArrayUtils;

public class JsonFilterUtils {

	public static void main(String[] args) {

	}

	public static boolean containClasses(String name, Object value,
			Class[] classes) {
		// A null value or an empty class array yields false.
		if(value==null || classes==null || classes.length==0) return false;
		return containClassesWithAscend(value.getClass(),classes);
	}

	/**
	 * 判断clazz及其所有父类（含各自直接实现的接口）中，有没有classes中指定的类中的一个
	 */
	public static boolean containClassesWithAscend(Class clazz, Class[] classes) {
		if(clazz==null || classes==null || classes.length==0) return false;
		
		boolean isContain = containClasses(clazz, classes);
		if(isContain)  return true;
		
		Class superClass = clazz.getSuperclass();
		// Stops after Object, whose superclass is null.
		while(superClass!=null){
			isContain = containClasses(superClass, classes);
			if(isContain) return true;
			superClass = superClass.getSuperclass();
		}
		return false;
	}

	public static boolean containClasses(Class clazz,Class[] classes) {
		if(classes==null || classes.length==0) return false;

		// Matching is by exact class, so a subclass of a listed class matches only through the
		// upward walk.
		boolean isContain = ArrayUtils.contains(classes, clazz);
		if(isContain) return true;
		// Only directly declared interfaces are checked, not their super-interfaces: a hierarchy
		// declaring only List does not match Collection.
		Class[] interfaces = clazz.getInterfaces();
		for(int i=0;i<interfaces.length;i++){
			isContain = ArrayUtils.contains(classes, interfaces[i]);
			if(isContain) return true;
		}
		return false;
	}
}
