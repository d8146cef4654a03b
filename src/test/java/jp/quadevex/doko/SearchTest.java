/*
 * Searches statuses posted to the shovel endpoint before the class runs: one word in the HTML, XML
 * and JSON formats, an empty query, a substring of Japanese text, and the closing of the index
 * reader that a reload replaces.
 */
package jp.quadevex.doko;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.lang.reflect.Field;

import jp.quadevex.doko.logic.ISearcherLogic;
import jp.quadevex.doko.logic.impl.SearcherLogicImpl;
import jp.quadevex.doko.util.NCRUtil;

import org.apache.lucene.index.IndexReader;
import org.apache.lucene.store.AlreadyClosedException;

import org.junit.BeforeClass;
import org.junit.Test;

public class SearchTest extends WebModeTest {
	@BeforeClass
	public static void postStatuses() throws Exception {
		// Runs after WebModeTest has started the server. The & of the encoded Japanese text is
		// written as &amp;, so the posted XML carries the references as text, and the substring
		// search expects the original characters back.
		TestApp.postStatuses(TestApp.status(101, "Fri Dec 25 10:00:00 +0000 2026", null, "apricot pie", "alice")
				+ TestApp.status(102, "Fri Dec 25 10:01:00 +0000 2026", null, "blueberry pie", "bob")
				+ TestApp.status(103, "Fri Dec 25 10:02:00 +0000 2026", null,
						NCRUtil.encodeNCR("大阪城公園🏯").replace("&", "&amp;"), "carol"));
		// Waits until both pie statuses are searchable, so no test races the fetcher and the
		// one-second reload.
		TestApp.waitFor("/search.do?q=pie&format=xml", "totalCount=\"2\"");
	}

	@Test
	public void aWordFindsItsStatusInEachFormat() throws Exception {
		String html = TestApp.get("/search.do?q=apricot");
		assertTrue(html, html.contains("1 hits") && html.contains("id=\"status-101\"") && html.contains("alice name"));
		assertFalse(html, html.contains("status-102"));
		String xml = TestApp.get("/search.do?q=apricot&format=xml");
		assertTrue(xml, xml.contains("totalCount=\"1\"") && xml.contains("<id>101</id>")
				&& xml.contains("<body>apricot pie</body>") && xml.contains("<senderAccount>alice</senderAccount>"));
		String json = TestApp.get("/search.do?q=apricot&format=json");
		assertTrue(json, json.contains("\"totalCount\": 1") && json.contains("\"id\": \"101\"")
				&& json.contains("\"senderAccount\": \"alice\""));
	}

	@Test
	public void anEmptyQueryGivesThePageWithoutHits() throws Exception {
		String page = TestApp.get("/search.do?q=");
		assertTrue(page, page.startsWith("200") && page.contains("0 hits"));
	}

	@Test
	public void theNGramAnalyzerFindsAJapaneseSubstring() throws Exception {
		String xml = TestApp.get("/search.do?q=" + java.net.URLEncoder.encode("阪城", "UTF-8") + "&format=xml");
		assertTrue(xml, xml.contains("<id>103</id>") && xml.contains("<body>大阪城公園🏯</body>"));
	}

	@Test
	public void aReloadClosesTheReaderItReplaces() throws Exception {
		Field field = SearcherLogicImpl.class.getDeclaredField("indexReader");
		field.setAccessible(true);
		// This is the reader in use before the new status. Once cherry is found, the searcher has
		// loaded a newer index, and reopen on the old reader must throw AlreadyClosedException
		// because that reader was closed.
		IndexReader replaced = (IndexReader) field.get(TestApp.container().getComponent(ISearcherLogic.class));
		TestApp.postStatuses(TestApp.status(104, "Fri Dec 25 10:03:00 +0000 2026", null, "cherry tart", "dave"));
		TestApp.waitFor("/search.do?q=cherry&format=xml", "<id>104</id>");
		try {
			replaced.reopen();
			fail("the replaced reader is still open");
		} catch (AlreadyClosedException expected) {
		}
	}
}
