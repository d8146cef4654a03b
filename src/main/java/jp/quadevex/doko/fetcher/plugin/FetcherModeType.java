/*
 * Selects the crawl source, database or web, by a string id.
 */
package jp.quadevex.doko.fetcher.plugin;

/**
 * フェッチャータイプ区分
 */
public enum FetcherModeType {
    // 種別                                        ID        
    DB("db" ),
    WEB("web");
    /** ID */
    String id;
    
    FetcherModeType(String id) {
        this.id = id;
    }
    /**
     * ID
     * @return ID
     */
    public String getId() {
        return id;
    }
    /**
     * IDに対応するタイプを探す。未定義はWEB。
     * @param id FetcherModeTypeのID
     * @return FetcherModeType
     */
    public static FetcherModeType find(String id) {
        // The comparison is exact and case-sensitive, so null, "DB" or any unknown id gives WEB.
        if(id != null) {
            for(FetcherModeType type : values()) {
                if(id.compareTo(type.getId()) == 0)
                    return type;
            }
        }
        return WEB;
    }
}
