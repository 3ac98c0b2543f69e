/*
 * Checks that SpringUtils reads a bean by name and type from an XML file and returns null for a
 * missing name. It also checks that repeated calls on the same file reuse one context.
 */
package com.cydetro.platform.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class SpringUtilsTest {

	@Test
	public void beansComeFromOneContextPerFile() {
		assertEquals("hello", SpringUtils.getBean("config/test-beans.xml", "greeting", String.class));
		assertNull(SpringUtils.getBean("config/test-beans.xml", "missing", String.class));
		assertSame(SpringUtils.getApplicationContext("config/test-beans.xml"), SpringUtils.getApplicationContext("config/test-beans.xml"));
	}
}
