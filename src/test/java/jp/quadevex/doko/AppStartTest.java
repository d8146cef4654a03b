package jp.quadevex.doko;

import static org.junit.Assert.assertTrue;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class AppStartTest {
	@BeforeClass
	public static void start() throws Exception {
		TestApp.start("web", 0);
	}

	@AfterClass
	public static void stop() throws Exception {
		TestApp.stop();
	}

	@Test
	public void indexPageHasTheSearchForm() throws Exception {
		String page = TestApp.get("/index.do");
		assertTrue(page, page.startsWith("200"));
		assertTrue(page, page.contains("<form action=\"/search.do\""));
		assertTrue(page, page.contains("name=\"q\""));
	}
}
