/*
 * Base of the tests that run against the application started in web mode, from the first
 * fetched time on.
 */
package jp.quadevex.doko;

import org.junit.AfterClass;
import org.junit.BeforeClass;

public abstract class WebModeTest {
	@BeforeClass
	public static void start() throws Exception {
		TestApp.start("web", 0);
	}

	@AfterClass
	public static void stop() throws Exception {
		TestApp.stop();
	}
}
