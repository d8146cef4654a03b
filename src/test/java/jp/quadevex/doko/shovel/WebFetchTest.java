/*
 * Checks the web fetcher against the shovel endpoint of the test server: new statuses are indexed,
 * a status sent again with removed_at leaves the index, later fetches ask only since the last
 * fetched time, and an HTTP error fails a fetch.
 */
package jp.quadevex.doko.shovel;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Properties;

import jp.quadevex.doko.TestApp;
import jp.quadevex.doko.WebModeTest;
import jp.quadevex.doko.exception.ApplicationException;
import jp.quadevex.doko.shovel.fetcher.plugin.impl.ShovelFetcherPluginImpl;
import jp.quadevex.doko.util.DateUtil;

import org.junit.Test;

public class WebFetchTest extends WebModeTest {
	static final String SEARCH = "/search.do?q=grapefruit&format=xml";

	@Test
	public void fetchAddsRemovesAndAsksSinceTheLastTime() throws Exception {
		TestApp.postStatuses(TestApp.status(201, "Fri Dec 25 10:00:00 +0000 2026", null, "grapefruit one", "alice")
				+ TestApp.status(202, "Fri Dec 25 10:01:00 +0000 2026", null, "grapefruit two", "bob"));
		// waitFor retries for up to 30 seconds and never fails by itself, so the assert after it
		// reports the last page it got.
		String xml = TestApp.waitFor(SEARCH, "totalCount=\"2\"");
		assertTrue(xml, xml.contains("<id>201</id>") && xml.contains("<id>202</id>"));

		// The same id again, now with a removed time, must take 201 out of the index.
		TestApp.postStatuses(TestApp.status(201, "Fri Dec 25 10:00:00 +0000 2026", "Fri Dec 25 10:02:00 +0000 2026",
				"grapefruit one", "alice"));
		xml = TestApp.waitFor(SEARCH, "totalCount=\"1\"");
		assertTrue(xml, xml.contains("<id>202</id>") && !xml.contains("<id>201</id>"));

		// 203 was made before the last fetched time, so the next fetch does not ask for it
		TestApp.postStatuses(TestApp.status(203, "Fri Dec 25 09:30:00 +0000 2026", null, "grapefruit three", "carol")
				+ TestApp.status(204, "Fri Dec 25 10:03:00 +0000 2026", null, "grapefruit four", "dave"));
		xml = TestApp.waitFor(SEARCH, "<id>204</id>");
		assertTrue(xml, xml.contains("<id>204</id>"));
		assertFalse(xml, xml.contains("<id>203</id>"));
		String dataXml = new String(Files.readAllBytes(Paths.get(
				TestApp.properties("searchProperties").getProperty("homeDir"), "data.xml")), "UTF-8");
		// The stored last time must equal the created time of 204, the newest status fetched, in
		// epoch milliseconds.
		long time = DateUtil.toTimestampFromTwitterCompatibleDateTime("Fri Dec 25 10:03:00 +0000 2026");
		assertTrue(dataXml, dataXml.contains("<evalutedTime>" + time + "</evalutedTime>"));
	}

	@Test
	public void anHttpErrorStopsTheFetch() throws Exception {
		Properties shovel = TestApp.properties("shovelProperties");
		String url = shovel.getProperty("fetcher.getDatas");
		ShovelFetcherPluginImpl plugin = (ShovelFetcherPluginImpl) TestApp.container().getComponent("shovelFetcherPlugin");
		// While the URL points at a path the server does not have, executeWeb is called directly
		// and must throw ApplicationException. finally restores the URL for the fetcher running in
		// the background and for other tests.
		shovel.setProperty("fetcher.getDatas", TestApp.URL + "/no-such-service");
		try {
			plugin.executeWeb(0, 10);
			fail("a 404 answer must fail the fetch");
		} catch (ApplicationException expected) {
		} finally {
			shovel.setProperty("fetcher.getDatas", url);
		}
	}
}
