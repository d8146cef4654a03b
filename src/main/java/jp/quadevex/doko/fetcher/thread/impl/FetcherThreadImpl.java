/*
 * Runs one fetch pass by handing off to a fetcher plugin that is looked up in the container by
 * application name. Callers first inject the container and search properties, then call initialize
 * to resolve the plugin, then call run, usually on its own thread.
 */
package jp.quadevex.doko.fetcher.thread.impl;

import jp.quadevex.doko.fetcher.plugin.IFetcherPlugin;
import jp.quadevex.doko.fetcher.thread.IFetcherThread;
import jp.quadevex.doko.logic.ISearchPropertiesLogic;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.seasar.framework.container.S2Container;

public class FetcherThreadImpl implements IFetcherThread {
	/** ロガー */
	static Log log = LogFactory.getLog(IFetcherThread.class);

	/** 実行中フラグ */
	volatile boolean running = false;

	/** 完了フラグ */
	volatile boolean done = false;

	/** コンテナ */
	S2Container container;

	/** 検索プロパティ */
	ISearchPropertiesLogic properties;

	/** フェッチャープラグイン */
	IFetcherPlugin plugin;

	/**
	 * 完了フラグ
	 * @return boolean
	 */
	public boolean isDone() {
		return done;
	}

	/**
	 * 完了フラグ
	 * @param done boolean
	 */
	public void setDone(boolean done) {
		this.done = done;
	}

	/**
	 * コンテナ
	 * @param container S2Container
	 */
	public void setContainer(S2Container container) {
		this.container = container;
	}

	/**
	 * 検索プロパティ
	 * @param properties ISearchPropertiesLogic
	 */
	public void setSearchProperties(ISearchPropertiesLogic properties) {
		this.properties = properties;
	}

	/**
	 * 初期化処理
	 */
	public void initialize() {
		// Requires setSearchProperties and setContainer first; a target application of blog
		// resolves the component blogFetcherPlugin.
		String application = properties.getTargetApplication();
		String pluginName = application + IFetcherPlugin.PLUGIN_SUFFIX; // XXX よりシンプルな方法がないか
		log.info("[FetcherThreadImpl::initialize] plugin = " + pluginName);
		plugin = (IFetcherPlugin) container.getComponent(pluginName);
		// Checked only when assertions are enabled; otherwise a missing plugin shows up later as a
		// NullPointerException in doFetch, which run logs.
		assert plugin != null;
	}

	/**
	 * フェッチャースレッドを実行
	 *
	 * @see java.lang.Runnable#run()
	 */
	public void run() {
		if (running) {
			return;
		}
		try {
			running = true;
			doFetch();
		} catch (InterruptedException ignore) {
			// 割り込み時は何もせず終了する
		} catch (Exception e) {
			log.error("[FetcherThreadImpl::run] exception", e);
		} finally {
			// Cleared in finally so a later run can proceed even after an exception or interrupt.
			running = false;
		}
	}

	/**
	 * クロール処理の実行
	 *
	 * @throws Exception
	 */
	private void doFetch() throws Exception {
		log.trace("[FetcherThreadImpl::doFetch] start");

		plugin.execute();

		log.trace("[FetcherThreadImpl::doFetch] end");
	}
}
