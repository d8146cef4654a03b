/*
 * Reduces HTML to plain text. A fixed list of regex passes runs in order, removing head and script
 * blocks, comments, tags and the spaces and tabs that start or end a line. Line-break runs are then
 * collapsed, a few named entities are decoded and numeric character references are removed.
 */
package jp.quadevex.doko.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HtmlUtil {
    /**
     * CASE_INSENSITIVE lets the patterns also match "<HEAD>" or "<Script>", and DOTALL lets a
     * block span several lines.
     */
    static int flags = Pattern.CASE_INSENSITIVE | Pattern.DOTALL;
    static Pattern[] patterns = {
        Pattern.compile("<head.*?</head.*?>", flags),
        Pattern.compile("<script.*?</script.*?>", flags),
        Pattern.compile("<!--.*?-->", flags),
        Pattern.compile("<[^>]*?>", flags),
        Pattern.compile("^[ \\t]+|[ \\t]+$", flags | Pattern.MULTILINE),
        Pattern.compile("　+", flags),
        Pattern.compile("\\t+", flags),
    };
    public static String stripTags(String html) {
        // The array order matters: head, script and comment blocks are removed before the generic
        // tag pattern, so their inner text goes with them.
        for (Pattern pattern : patterns ) {
            Matcher matcher = pattern.matcher(html);
            html = matcher.replaceAll("");
        }
        Pattern pattern = Pattern.compile("(\\r?\\n)+", flags);
        Matcher matcher = pattern.matcher(html);
        html = matcher.replaceAll("\n");
        pattern = Pattern.compile("　\\r?\\n", flags);
        matcher = pattern.matcher(html);
        html = matcher.replaceAll("\n");
        
        html = html.replace("&lt;", "<");
        html = html.replace("&gt;", ">");
        html = html.replace("&nbsp;", " ");
        // 同様にマッチする&#...;を除去
        // &#8220;（”）も &#x201C; も ⇒ ""
        html = html.replaceAll("&#x?[0-9a-fA-F]+;", "");
        // &amp; comes last, so an escaped "&amp;lt;" gives "&lt;" and not "<".
        html = html.replace("&amp;", "&");
        return html;
    }
}
