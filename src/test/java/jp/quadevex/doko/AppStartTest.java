/*
 * Checks that the started application serves the index page with status 200 and a form to the
 * search action with a q field.
 */
package jp.quadevex.doko;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class AppStartTest extends WebModeTest {
	@Test
	public void indexPageHasTheSearchForm() throws Exception {
		String page = TestApp.get("/index.do");
		assertTrue(page, page.startsWith("200"));
		assertTrue(page, page.contains("<form action=\"/search.do\""));
		assertTrue(page, page.contains("name=\"q\""));
	}
}
