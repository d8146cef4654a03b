/*
 * Declares the index-writing contract: open a writer, add documents tagged with a connector type,
 * delete documents matching a term, optimize, and close the writer.
 */
package jp.quadevex.doko.logic;

import java.io.IOException;

import org.apache.lucene.document.Document;
import org.apache.lucene.index.CorruptIndexException;
import org.apache.lucene.index.Term;
import org.apache.lucene.store.LockObtainFailedException;

public interface IIndexerLogic {

    /**
     * Field name under which addDocument stores the connector type passed with each document.
     */
    static final String FIELD_TYPE = "type";

	public void setup() throws CorruptIndexException, LockObtainFailedException, IOException;

	/**
	 * Opens the writer that addDocument, removeDocument and optimize use; destroy releases it.
	 */
	public void initialize() throws CorruptIndexException, LockObtainFailedException, IOException;

	public void destroy() throws CorruptIndexException, IOException;

	/**
	 * ドキュメントを検索インデックスに追加します。
	 * 
	 * @param type "web" などコネクタの種類。
	 * @param document ドキュメント。
	 * 
	 * @throws CorruptIndexException
	 * @throws IOException
	 */
	public void addDocument(String type, Document document) throws CorruptIndexException, IOException;

	/**
	 * ドキュメントを検索インデックスから削除します。
	 * 
	 * @param type "web" などコネクタの種類。
	 * @param term ドキュメントを特定するキー
	 * 
	 * @throws CorruptIndexException
	 * @throws IOException
	 */
	public void removeDocument(String type, Term term) throws CorruptIndexException, IOException;

	/**
	 * 検索インデックスを最適化します。
	 * 
	 * @throws CorruptIndexException
	 * @throws IOException
	 */
	public void optimize() throws CorruptIndexException, IOException;

}
