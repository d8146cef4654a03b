/*
 * Wraps one Lucene IndexWriter on the index directory under the home directory, used through
 * synchronized methods. initialize opens the writer with the analyzer looked up from the
 * container; add, remove and optimize act on it; destroy closes it.
 */
package jp.quadevex.doko.logic.impl;

import java.io.File;
import java.io.IOException;

import jp.quadevex.doko.logic.IIndexerLogic;
import jp.quadevex.doko.logic.ISearchPropertiesLogic;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.index.CorruptIndexException;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.index.Term;
import org.apache.lucene.store.LockObtainFailedException;
import org.seasar.framework.container.S2Container;

public class IndexerLogicImpl implements IIndexerLogic{

	S2Container container;

	Analyzer analyzer;

	ISearchPropertiesLogic properties;

	IndexWriter indexWriter;

	/**
	 * Adds a stored, untokenized type field to the caller's Document before writing, so the passed
	 * object is changed in place.
	 */
	public synchronized void addDocument(String type, Document document) throws CorruptIndexException, IOException {
		assert indexWriter != null;
		// 型を付加する
		document.add(new Field(FIELD_TYPE, type, Field.Store.YES, Field.Index.UN_TOKENIZED));
		
		indexWriter.addDocument(document);
	}

	public synchronized void removeDocument(String type, Term term) throws CorruptIndexException, IOException {
		assert indexWriter != null;

		// The type argument is not used; every document matching the term is deleted, whatever its
		// type.
		indexWriter.deleteDocuments(term);
	}

	public synchronized void optimize() throws CorruptIndexException, IOException {
		assert indexWriter != null;
		
		indexWriter.optimize();
	}

	/**
	 * Opens a writer and closes it at once; with this constructor Lucene creates the index if it
	 * does not exist yet.
	 */
	public synchronized void setup() throws CorruptIndexException, LockObtainFailedException, IOException {
		initialize();

		destroy();
	}

	public synchronized void initialize() throws CorruptIndexException, LockObtainFailedException, IOException {
		indexWriter = new IndexWriter(getIndexPath(), getAnalyzer());
	}

	public synchronized void destroy() throws CorruptIndexException, IOException {
		// Closes the writer but leaves the field set, so initialize must run again before further
		// writes.
		if (indexWriter != null) {
			indexWriter.close();
		}
	}

	public String getIndexPath() {
		return properties.getHomeDir() + File.separator + properties.getIndexerIndexPath();
	}

	public Analyzer getAnalyzer() {
		// Looked up once by the configured name as a container component, then cached.
		if (analyzer != null) {
			return analyzer;
		}

		String name = properties.getAnalyzer();
		analyzer = (Analyzer)container.getComponent(name);

		return analyzer;
	}

	public ISearchPropertiesLogic getProperties() {
		return properties;
	}

	public void setProperties(ISearchPropertiesLogic properties){
		this.properties = properties;
	}

	public void setContainer(S2Container container){
		this.container = container;
	}
}
