/*
 * Declares how the data.xml file named by DATAXML is loaded and saved, and how the fetcher's
 * evaluated time kept in it is read and written.
 */
package jp.quadevex.doko.logic;

/**
 * data.xmlを操作するインターフェース
 */
public interface IDataXmlLogic {

	static final String DATAXML = "data.xml";

	public void initialize() throws Exception;

	public void save() throws Exception;
	
	/**
	 * fetcherの評価済み時間を設定します。
	 * @param fetcherEvalutedTime
	 */
	public void setFetcherEvalutedTime(Long fetcherEvalutedTime);

	/**
	 * fetcherの評価済み時間を取得します。
	 * @return fetcherEvalutedTime
	 */
	public Long getFetcherEvalutedTime();

}
