package jp.quadevex.doko.searcher.customizer;

import java.io.IOException;

import jp.quadevex.doko.form.ISearchForm;
import jp.quadevex.doko.logic.ISearcherLogic;

import org.apache.lucene.document.Document;
import org.apache.lucene.index.CorruptIndexException;
import org.apache.lucene.search.Hits;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.Sort;

/**
 * 検索をカスタマイズするインターフェース
 */
public interface ISearchCustomizer {
    /**
     * カスタマイザのコンポーネント名のサフィックスです。
     */
    String CUSTOMIZER_SUFFIX = "SearchCustomizer";
    
    /**
     * 検索インデックスページを返します。
     * 
     * @return 検索インデックスページ
     */
    String getSearchIndexPage();
    
    /**
     * 検索結果用ページを引数によって変化できます。
     * @param searchForm
     * @return
     */
    String getSearchResultPage(ISearchForm searchForm);
    

    //----------------------------------------------
    //
    // 検索クエリごとのカスタマイズ処理
    //
    //----------------------------------------------
    /**
     * ウォームアップ用の検索クエリを返します。
     * 
     * @return
     */
    Query getWarmupQuery();

    /**
     * 検索クエリを取得します。
     * 
     * @param logic
     * @param option
     * @return
     */
    Query getQuery(ISearcherLogic logic, Object option);
    

    /**
     * 検索結果のソートを取得します。
     * 
     * @param logic
     * @param option
     * @return
     */
    Sort getSort(ISearcherLogic logic, Object option);
    
    /**
     * 検索結果のハイライト処理を行います。
     * 
     * 検索を行ったクエリ情報を元にハイライトを行います。
     * 
     * @param logic
     * @param query
     * @param document
     * @throws IOException 
     */
    void doHighlight(ISearcherLogic logic, Query query, Document document) throws IOException;
    
    /**
     * 検索結果の描画を行います。
     * 
     * @param logic 検索エンジンクラス
     * @param query 検索したクエリ
     * @param form リクエストパラメタ
     * @param hits 検索結果
     * @throws CorruptIndexException 
     * @throws IOException 
     */
    void doRender(ISearcherLogic logic,Query query, ISearchForm form, Hits hits) throws CorruptIndexException, IOException;
    
    

}
