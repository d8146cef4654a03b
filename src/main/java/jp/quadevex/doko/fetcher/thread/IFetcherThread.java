/*
 * Declares a runnable fetcher task that must be initialized before it runs.
 */
package jp.quadevex.doko.fetcher.thread;

public interface IFetcherThread extends Runnable {

	/**
	 * 初期設定
	 */
	void initialize();
}
