/*
 * Converts between text and numeric character references whose delimiters come from NCRType.
 * Encoding walks the string by code point: ASCII goes through the type's escapeCharacterCode, and
 * anything else becomes a prefix, a decimal or "x"-hex number, and a suffix. Decoding finds those
 * tokens with a regex and puts characters back. Overloads without arguments default to XML and
 * radix 10.
 */
package jp.quadevex.doko.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.quadevex.doko.NCRType;

public class NCRUtil {
    public static String encodeNCR(String str) {
        return encodeNCR(NCRType.XML, str);
    }
    public static String encodeNCR(NCRType ncrType, String str) {
        return encodeNCR(ncrType, str, 10);
    }
    public static String encodeNCR(NCRType ncrType, String str, int radix) {
        StringBuilder builder = new StringBuilder();
        // The loop steps by Character.charCount, so a surrogate pair is read as one code point.
        for(int i = 0; i < str.length(); i += Character.charCount(str.codePointAt(i))) {
            int c = str.codePointAt(i);
            if (c >= 0 && c < 128) {
                // 1バイトで済む文字はエスケープのみ行う
                String s = ncrType.escapeCharacterCode(c);
                builder.append(s);
            } else {
                // かな・漢字や2バイトで済む文字はNCRに変換する。
                // prefix
                builder.append(ncrType.getTokenPrefix());
                // Only 16 selects hex, and any other radix gives decimal. For example, 'あ'
                // (U+3042) becomes "x3042" or "12354" between the prefix and suffix.
                if (radix == 16) {
                    // 16進数
                    String s = String.format("x%x", c);
                    builder.append(s);
                } else {
                    // 10進数
                    builder.append(c);
                }
                // suffix
                builder.append(ncrType.getTokenSuffix());
            }
        }
        return builder.toString();
    }
    public static String decodeNCR(String str) {
        return decodeNCR(NCRType.XML, str);
    }
    public static String decodeNCR(NCRType ncrType, String str) {
        return decodeNCR(ncrType, str, 10);
    }
    public static String decodeNCR(NCRType ncrType, String str, int radix) {
        // The prefix and suffix are inserted without quoting, so any regex metacharacters in them
        // act as regex. Group 1 is the whole number, group 4 is "x", and group 5 is the hex
        // digits.
        String REGEX = ncrType.getTokenPrefix() + "((\\d+)|((x)([\\da-fA-F]+)))" + ncrType.getTokenSuffix();
        Pattern pattern = Pattern.compile(REGEX);
        Matcher m = pattern.matcher(str);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            String c;
            String is16 = m.group(4);
            // Each token's own form chooses the base, not the radix argument.
            if (is16 != null && is16.equals("x")) {
                // capture16
                c = new String(Character.toChars(Integer.parseInt(m.group(5),16)));
            } else {
                // capture
                c = new String(Character.toChars(Integer.parseInt(m.group(1))));
            }
            // quoteReplacement stops a decoded "$" or "\" from being read as a group reference.
            m.appendReplacement(sb, Matcher.quoteReplacement(c));
        }
        // Copies the text after the last token.
        m.appendTail(sb);
        return sb.toString();
    }
    /**
     * Round-trips a sample through decimal and hex encoding and prints both decoded strings.
     */
    public static void main(String[] args) {
        String s1 = encodeNCR(NCRType.XML, "HOGE&<>あいうえお", 10);
        String s2 = encodeNCR(NCRType.XML, "HOGE&<>あいうえお", 16);
        String expected1 = decodeNCR(NCRType.XML, s1, 10);
        System.out.println(expected1);
        String expected2 = decodeNCR(NCRType.XML, s2, 16);
        System.out.println(expected2);
    }
}
