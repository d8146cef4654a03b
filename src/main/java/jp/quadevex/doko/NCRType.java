/*
 * An escape kind with two members, XML and JSON, each holding an id, a token prefix and a token
 * suffix.
 */
package jp.quadevex.doko;

import freemarker.template.utility.StringUtil;

/** エスケープ種別 */
public enum NCRType {
    // 種別                                        ID       プレフィックス      サフィックス
    XML("xml" , "&#"  , ";" ),
    JSON("json", "\\u", "");
    /** ID */
    String id;
    /** トークン・プレフィックス */
    String tokenPrefix;
    /** トークン・サフィックス */
    String tokenSuffix;
    /**
     * コンストラクタ
     * @param id ID
     * @param tokenPrefix トークン・プレフィックス
     * @param tokenSuffix トークン・サフィックス
     */
    NCRType(String id, String tokenPrefix, String tokenSuffix) {
        this.id = id;
        this.tokenPrefix = tokenPrefix;
        this.tokenSuffix = tokenSuffix;
    }
    /** @return ID */
    public String getId() {
        return this.id;
    }
    /** @return トークン・プレフィックス */
    public String getTokenPrefix() {
        return this.tokenPrefix;
    }
    /** @return トークン・サフィックス */
    public String getTokenSuffix() {
        return this.tokenSuffix;
    }
    /**
     * エスケープする必要のある文字をエスケープする
     * @param ch 文字コード
     * @return エスケープされた文字列
     */
    public String escapeCharacterCode(int ch) {
        // For JSON, a forward slash becomes backslash-slash.
        if(this == JSON && ch == '/')
            return "\\/";
        // Character.toChars turns a supplementary code point into a surrogate pair, so the string
        // may hold two chars.
        String s = new String(Character.toChars(ch));
        // Every other character goes through FreeMarker's HTML encoding.
        return StringUtil.HTMLEnc(s);
    }
    /**
     * IDに対応するタイプを探す。未定義はXML。
     * @param id NCRTypeのID
     * @return NCRType
     */
    public static NCRType find(String id) {
        // The match is exact and case-sensitive, so "JSON" falls back to XML, as do null and
        // unknown ids.
        if(id != null) {
            for(NCRType type : values()) {
                if(id.compareTo(type.getId()) == 0)
                    return type;
            }
        }
        return XML;
    }
}
