/*
 * Declares typed access to application settings, each getter reading the key named by one of the
 * KEY_ constants, plus save to persist them. Intervals and timeouts come back as Long, and the
 * fetcher and searcher code schedules and waits with them in seconds.
 */
package jp.quadevex.doko.logic;

/**
 * application のプロパティを取得します。
 */
public interface ISearchPropertiesLogic {

	/**
	 * Keys of the settings; the implementation falls back to its own defaults for keys that are
	 * absent.
	 */
	static final String KEY_FETCHER_INTERVAL = "fetcher.interval";

	static final String KEY_FETCHER_RETRIEVE_COUNT = "fetcher.retrieveCount";

	static final String KEY_FETCHER_SHUTDOWN_TIMEOUT = "fetcher.shutdownTimeout";

	static final String KEY_FETCHER_TYPE = "fetcher.type";

	static final String KEY_INDEXER_INDEX_PATH = "indexer.indexPath";

	static final String KEY_SEARCHER_PASSWORD = "searcher.password";

	static final String KEY_SEARCHER_RELOAD_INTERVAL = "searcher.reloadInterval";

	static final String KEY_SEARCHER_DEFAULT_VIEWCOUNT = "searcher.defaultViewCount";

	static final String KEY_HOME_DIR = "homeDir";

	static final String KEY_ANALYZER = "analyzer";

    /**
     * Names the target application; the searcher looks up the component named by this value plus
     * "SearchCustomizer".
     */
    static final String KEY_TARGET_APPLICATION = "application";
    
    /**
     * Base directory under which the index path and data.xml are resolved.
     */
    public String getHomeDir();

	/**
	 * searcherのパスワードを取得します。
	 * 
	 * @return String
	 */
	public String getSearcherPassword();

	/**
	 * searcherのリロード間隔を返します。
	 * 
	 * @return Long
	 */
	public Long getSearcherReloadInterval();

	/**
	 * 一画面あたりのデフォルト表示件数を返します。
	 * 
	 * @return Long
	 */
	public Long getSearcherDefaultViewCount();

	/**
	 * コネクタの種類を取得します。
	 * 
	 * @return String
	 */
	public String gerFetcherType();

	/**
	 * fetcherの起動間隔を返します。
	 * 
	 * @return Long
	 */
	public Long getFetcherInterval();

	/**
	 * Fetcherから一括して取得するドキュメントの件数を取得します。
	 * 
	 * @return Long
	 */
	public Long getFetcherRetrieveCount();

	/**
	 * Fetcherをシャットダウンする際の待ち時間を取得します。
	 * 
	 * @return Long
	 */
	public Long getFetcherShutDownTimeout();

	/**
	 * indexerのインデックスパスを取得します。
	 * 
	 * @return String
	 */
	public String getIndexerIndexPath();

	/**
	 * アナライザー名を取得します。
	 * 
	 * @return String
	 */
	public String getAnalyzer();

	/**
	 * targetApplication名を取得します。
	 * 
	 * @return String
	 */
	public String getTargetApplication();

    /**
     * プロパティを保存する。
     * 
     * @throws Exception
     */
    public void save() throws Exception;
}
