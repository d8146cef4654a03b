package jp.quadevex.doko.fetcher.plugin;

/**
 * 巡集処理プラグインインターフェース
 */
public interface IFetcherPlugin {
	/** プラグインサフィックス */
    String PLUGIN_SUFFIX = "FetcherPlugin";
    /**
     * 巡集処理を実行
     * @throws Exception 例外
     */
	void execute() throws Exception;
}
