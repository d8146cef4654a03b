/*
 * Declares start and stop for the fetching service; either may throw any exception.
 */
package jp.quadevex.doko.logic;

/**
 * ファイルを取得するインターフェース
 */
public interface IFetcherLogic {

	public void start() throws Exception;

	public void stop() throws Exception;

}
