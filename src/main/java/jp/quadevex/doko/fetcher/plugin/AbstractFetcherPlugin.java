/*
 * Base class for crawl plugins. Its execute opens the indexer for writing and reads the last
 * evaluated time from the data XML and the maximum record count from the properties. It passes
 * both to the subclass's two-argument execute, then optimizes the index. The indexer is always
 * destroyed, and the time returned by the subclass is stored and saved. All four dependencies must
 * be injected before execute.
 */
package jp.quadevex.doko.fetcher.plugin;

import jp.quadevex.doko.logic.IDataXmlLogic;
import jp.quadevex.doko.logic.IIndexerLogic;
import jp.quadevex.doko.logic.ISearchPropertiesLogic;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.seasar.framework.container.S2Container;

/**
 * 巡集処理プラグイン基底クラス
 */
public abstract class AbstractFetcherPlugin implements IFetcherPlugin {
	/** ロガー */
    protected static Log log = LogFactory.getLog(IFetcherPlugin.class);
    /** プロパティ */
    protected ISearchPropertiesLogic properties;
    /** インデクサ */
    protected IIndexerLogic indexerLogic;
    /** データXML */
    protected IDataXmlLogic dataXmlLogic;
    /** DIコンテナ */
    protected S2Container container;
    /**
     * DIコンテナを設定する。
     * @param container 設定するcontainer
     */
    public void setContainer(S2Container container) {
        this.container = container;
    }
    /**
     * @param indexerLogic を設定する
     */
    public void setIndexerLogic(IIndexerLogic indexerLogic) {
        this.indexerLogic = indexerLogic;
    }
    /**
     * @param dataXmlLogic を設定する
     */
    public void setDataXmlLogic(IDataXmlLogic dataXmlLogic) {
        this.dataXmlLogic = dataXmlLogic;
    }
    /**
     * properties を設定する
     * @param properties を設定する
     */
    public void setProperties(ISearchPropertiesLogic properties) {
        this.properties = properties;
    }
    /**
     * DIコンテナからHTTPクライアントを取得する
     * @return HTTPクライアント
     */
    public HttpClient getHttpClient() {
        // The HTTP client is fetched by the component name "httpClient" on each call, so
        // setContainer must run first.
        return (HttpClient)container.getComponent("httpClient");
    }
	/*
	 * (non-Javadoc)
	 * @see jp.quadevex.doko.fetcher.plugin.IFetcherPlugin#execute()
	 */
	public void execute() throws Exception {
		// Holds the subclass's result so it can be written out after the finally block.
		long updateEvalutedTime = 0;
		try {
			// Must run before the subclass crawl, which writes to the index.
			indexerLogic.initialize(); // インデクスへの書き込み可能状態にする
			// データXMLから評価時刻データ読み込み
			long evalutedTime = dataXmlLogic.getFetcherEvalutedTime();
			// 最大取得件数をプロパティから取得
			long retrieveCount = properties.getFetcherRetrieveCount();
			log.info("[AbstractFetcherPlugin::execute] evalutedTime = " + evalutedTime);
			log.info("[AbstractFetcherPlugin::execute] retrieveCount = " + retrieveCount);
			// 拡張クラスで実装される巡集処理を実行
			updateEvalutedTime = this.execute(evalutedTime, retrieveCount);
			// インデックスを最適化
			indexerLogic.optimize();
		} finally {
			// Runs even when initialization, the crawl or optimization throws, so the indexer is
			// not left open.
			indexerLogic.destroy(); // インデクサは終了する
		}
		// データXMLに評価時刻データを書き込んで保存
		dataXmlLogic.setFetcherEvalutedTime(updateEvalutedTime);
		// Reached only when no exception was thrown, so a failed crawl leaves the stored evaluated
		// time unchanged.
		dataXmlLogic.save();
	}
	/**
	 * 最新の評価時刻以降の巡集処理を実行する。
	 * @param evalutedTime	最新の評価時刻
	 * @param retrieveCount 対象となる最大レコード数
	 * @return 評価時刻
	 * @throws Exception 例外
	 */
	public abstract long execute(long evalutedTime, long retrieveCount) throws Exception;
}
