/*
 * Loads Spring contexts from classpath XML files, caches one per path in a static map, and fetches
 * beans by name and type, returning null when the name has no definition. The overloads take a
 * config path, use the default config/applicationContext.xml, or take a ready context.
 */
package com.cydetro.platform.core;

import java.math.BigDecimal;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;

public class SpringUtils {

	/**
	 * Keyed by classpath config path. Nothing removes entries, so each context stays cached for
	 * the class's lifetime.
	 */
	private static Map<String, ApplicationContext> CONTEXT_MAP = new ConcurrentHashMap<String, ApplicationContext>();

	public static ApplicationContext getApplicationContext(String classPathOfConfigFile) {

		ApplicationContext context = CONTEXT_MAP.get(classPathOfConfigFile);
		if (context == null) {
			synchronized (CONTEXT_MAP) {
				// Re-checked under the lock so that two threads that both missed above build only
				// one context.
				context = CONTEXT_MAP.get(classPathOfConfigFile);
				if (context == null) {
					// If loading throws, nothing is cached, and the next call retries.
					context = new ClassPathXmlApplicationContext(classPathOfConfigFile);
					CONTEXT_MAP.put(classPathOfConfigFile, context);
				}
			}
		}

		return context;
	}

	public static ApplicationContext getApplicationContext() {
		return getApplicationContext("config/applicationContext.xml");
	}

	public static <T> T getBean(String classPathOfConfigFile, String beanName, Class<T> clazz) {
		ApplicationContext applicationContext = getApplicationContext(classPathOfConfigFile);
		// Checks only this context's own definitions. A bean of the wrong type still makes getBean
		// throw.
		if (applicationContext.containsBeanDefinition(beanName)) {
			return applicationContext.getBean(beanName, clazz);
		} else {
			return null;
		}
	}

	public static <T> T getBean(String beanName, Class<T> clazz) {
		ApplicationContext applicationContext = getApplicationContext();
		if (applicationContext.containsBeanDefinition(beanName)) {
			return applicationContext.getBean(beanName, clazz);
		} else {
			return null;
		}
	}

	public static <T> T getBean(ApplicationContext applicationContext, String beanName, Class<T> clazz) {
		if (applicationContext.containsBeanDefinition(beanName)) {
			return applicationContext.getBean(beanName, clazz);
		} else {
			return null;
		}
	}

	public static void main(String[] args) throws Exception {
		Double dValue= Double.valueOf("12343222256789.1234 "); 
		BigDecimal original = new BigDecimal(dValue );
		BigDecimal result = original.setScale(1, BigDecimal.ROUND_HALF_DOWN);
		System.out.println(original);
		System.out.println(result);
	}
}
