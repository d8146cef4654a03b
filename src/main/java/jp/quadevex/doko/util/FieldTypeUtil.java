/*
 * Converts between strings and long or Boolean values through the standard valueOf methods.
 */
package jp.quadevex.doko.util;

public class FieldTypeUtil {
    public static String toString(long value) {
        return String.valueOf(value);
    }
    public static Long toLong(String str) {
        return Long.valueOf(str);
    }
    public static String toString(Boolean value) {
        return String.valueOf(value);
    }
    public static Boolean toBoolean(String str) {
        // Any string other than a case-insensitive "true", null included, gives false.
        return Boolean.valueOf(str);
    }
}
