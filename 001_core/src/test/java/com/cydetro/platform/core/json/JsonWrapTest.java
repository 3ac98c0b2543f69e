/*
 * Checks that beanToJsonString asks a bean that implements JsonFilter about each property and
 * leaves out the refused ones. The Fastjson variant still writes every property. A null bean gives
 * null.
 */
package com.cydetro.platform.core.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.junit.Test;

public class JsonWrapTest {

	/**
	 * The filter refuses the items list by its class, so only name is left in the filtered output.
	 */
	public static class Bean implements JsonFilter {
		public String getName() {
			return "a";
		}

		public List<String> getItems() {
			return new ArrayList<String>();
		}

		@Override
		public boolean accept(String name, Object value) {
			// ArrayList itself implements no Collection, its superclass AbstractList's superclass does
			return !JsonFilterUtils.containClasses(name, value, new Class[] { Collection.class });
		}
	}

	@Test
	public void jsonFilterRefusesPropertiesByClass() {
		assertEquals("{\"name\":\"a\"}", JsonWrap.beanToJsonString(new Bean()));
		assertEquals("{\"items\":[],\"name\":\"a\"}", JsonWrap.beanToJsonString_Fastjson(new Bean()));
		assertNull(JsonWrap.beanToJsonString(null));
	}
}
