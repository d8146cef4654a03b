/*
 * Checks that stripTags drops the head, scripts, tags, character references and indentation, and
 * collapses runs of blank lines into one line break.
 */
package jp.quadevex.doko.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class HtmlUtilTest {
	@Test
	public void stripTagsKeepsTheTextOfAPageAndItsWords() {
		String html = "<html><head>\n<title>t</title>\n</head><body>\n<script>\nvar a = 1;\n</script>\n"
				+ "  <p>Hello world &#8220;quoted&#x201D;</p>\n\n\n<p>bye</p>\n</body></html>";
		assertEquals("\nHello world quoted\nbye\n", HtmlUtil.stripTags(html));
	}
}
