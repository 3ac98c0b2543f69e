/*
 * Runs the main methods of three classes with standard output redirected into a byte buffer, then
 * checks that the captured text holds three fixed fragments.
 */
package com.cydetro.platform.core;

import static org.junit.Assert.assertTrue;

import com.cydetro.platform.core.dao.db.JdbcUtils;
import com.cydetro.platform.core.dao.db.SqlPageableImpl;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class MainMethodsTest {

	@Test
	public void mainMethodsPrint() throws Exception {
		// The real stream is kept so the finally block can put it back even if a main method
		// throws.
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			SpringUtils.main(null);
			JdbcUtils.main(null);
			SqlPageableImpl.main(null);
		} finally {
			System.setOut(out);
		}
		String text = printed.toString();
		assertTrue(text, text.contains("12343222256789.1\n") && text.contains("\"12\":\"setString\"") && text.contains("ddddd   ssssss    sfdfdf"));
	}
}
