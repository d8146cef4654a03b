/*
 * Converts between epoch milliseconds and the date texts of the shovel service: the
 * Twitter-compatible "EEE MMM dd HH:mm:ss Z yyyy" form of its statuses and the RFC 2822 form of
 * its since parameter. Both are read and written in English.
 */
package jp.quadevex.doko.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {
    /** Twitter互換の日時書式 */
    static final String TWITTER_COMPATIBLE = "EEE MMM dd HH:mm:ss Z yyyy";
    /** RFC 2822の日時書式 */
    public static final String RFC2822 = "EEE, dd MMM yyyy HH:mm:ss Z";

    public static long toTimestampFromTwitterCompatibleDateTime(String str) throws ParseException {
        return new SimpleDateFormat(TWITTER_COMPATIBLE, Locale.US).parse(str).getTime();
    }
    public static String toRFC2822DateTimeFromTimestamp(long timestamp) {
        return new SimpleDateFormat(RFC2822, Locale.US).format(new Date(timestamp));
    }
}
