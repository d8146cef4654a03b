/*
 * The output format of a search result, selected by a string id; the id also names the result
 * template of each format.
 */
package jp.quadevex.doko;

/** 出力形式 */
public enum FormatType {
    // 種別        ID
    HTML("html"),
    XML("xml"),
    JSON("json");
    /** ID */
    String id;

    FormatType(String id) {
        this.id = id;
    }
    /** @return ID */
    public String getId() {
        return id;
    }
    /**
     * IDに対応するタイプを探す。未定義はHTML。
     * @param id FormatTypeのID
     * @return FormatType
     */
    public static FormatType find(String id) {
        if(id != null) {
            for(FormatType type : values()) {
                if(id.compareTo(type.getId()) == 0)
                    return type;
            }
        }
        return HTML;
    }
}
