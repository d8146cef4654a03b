package jp.quadevex.doko;

import static org.junit.Assert.assertTrue;

import java.util.Properties;

import org.junit.Test;

public class ErrorPageTest extends WebModeTest {
	@Test
	public void aFailingActionGetsTheErrorPageInTheAskedFormat() throws Exception {
		TestApp.properties("searchProperties").setProperty("searcher.defaultViewCount", "many");
		String html = TestApp.get("/search.do?q=anything");
		assertTrue(html, html.startsWith("500") && html.contains("Error 00000") && html.contains("many"));
		String json = TestApp.get("/search.do?q=anything&errorPageType=json");
		assertTrue(json, json.contains("\"code\": \"00000\""));
	}

	@Test
	public void tooLittleDiskSpaceGivesCommon00097() throws Exception {
		Properties common = TestApp.properties("commonProperties");
		common.setProperty("required_diskspace", "999999999");
		try {
			String page = TestApp.get("/index.do");
			assertTrue(page, page.startsWith("500") && page.contains("Error COMMON00097")
					&& page.contains("below 999999999 MB"));
		} finally {
			common.setProperty("required_diskspace", "1");
		}
	}
}
