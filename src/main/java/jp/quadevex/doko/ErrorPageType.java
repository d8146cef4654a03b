/*
 * The kind of error page, keyed by the ERROR_PAGE_* values of ICommonConst; the key followed by
 * "ErrorPage" names the container component that renders it.
 */
package jp.quadevex.doko;

/** エラーページ種別 */
public enum ErrorPageType {
    // 種別        キー
    XHR(ICommonConst.ERROR_PAGE_XHR),
    HTML(ICommonConst.ERROR_PAGE_HTML),
    JSON(ICommonConst.ERROR_PAGE_JSON),
    IFRAME(ICommonConst.ERROR_PAGE_IFRAME),
    XML(ICommonConst.ERROR_PAGE_XML);
    /** キー */
    String key;

    ErrorPageType(String key) {
        this.key = key;
    }
    /** @return キー */
    public String getKey() {
        return key;
    }
    /**
     * キーに対応するタイプを探す。未定義はHTML。
     * @param key ErrorPageTypeのキー
     * @return ErrorPageType
     */
    public static ErrorPageType find(String key) {
        if(key != null) {
            for(ErrorPageType type : values()) {
                if(key.compareTo(type.getKey()) == 0)
                    return type;
            }
        }
        return HTML;
    }
}
