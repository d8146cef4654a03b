/*
 * Declares the searcher contract: start and stop the service, reload the shared index reader, and
 * run a query from a search form, with query building and rendering handed to a customizer.
 */
package jp.quadevex.doko.logic;

import java.io.IOException;

import jp.quadevex.doko.form.ISearchForm;
import jp.quadevex.doko.searcher.customizer.ISearchCustomizer;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.index.CorruptIndexException;

/**
 * IndexReaderとIndexSearcherを使い回します。 クエリを実行します。
 */
public interface ISearcherLogic {

	/**
	 * Must run before executeSearch, which uses the customizer chosen here.
	 */
	public void initialize() throws CorruptIndexException, IOException;

	public void destroy();

	Analyzer getAnalyzer();

	String getIndexPath();

	ISearchCustomizer getCustomizer();
	
	/**
	 * IndexReaderを開く、または開き直し、ウォームアップクエリを実行します。
	 * このメソッドを複数のスレッドが同時に実行することは有りません。
	 * 
	 * @throws CorruptIndexException
	 * @throws IOException
	 */
	public void reloadIndexReader() throws CorruptIndexException, IOException;

	/**
	 * IndexReaderからIndexSearcherを作成、クエリを実行し、結果を描画します。
	 * 
	 * @param form 検索フォーム。
	 * @throws IOException
	 */
	public void executeSearch(ISearchForm form) throws IOException;

}
