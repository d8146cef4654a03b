/*
 * Checks the shovel time conversions both ways.
 */
package jp.quadevex.doko.util;

import static org.junit.Assert.assertEquals;

import java.text.SimpleDateFormat;
import java.util.Locale;

import org.junit.Test;

public class DateUtilTest {
	@Test
	public void shovelTimesConvertBothWays() throws Exception {
		long time = DateUtil.toTimestampFromTwitterCompatibleDateTime("Fri Dec 25 09:05:00 +0900 2026");
		assertEquals(1798157100000L, time);
		// The formatted text follows the JVM's default time zone, so the round trip compares
		// instants, not text.
		String since = DateUtil.toRFC2822DateTimeFromTimestamp(time);
		assertEquals(time, new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.US).parse(since).getTime());
	}
}
