/*
 * Serves searches from a shared Lucene IndexReader that a scheduled task keeps fresh. initialize
 * picks the customizer component named after the target application and schedules run, which
 * reopens the reader at the reload interval. executeSearch builds a searcher on the current reader
 * under the same lock, then lets the customizer build the query, choose the sort and render the
 * result. Until the first successful reload the reader field is null.
 */
package jp.quadevex.doko.logic.impl;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import jp.quadevex.doko.form.ISearchForm;
import jp.quadevex.doko.logic.ISearchPropertiesLogic;
import jp.quadevex.doko.logic.ISearcherLogic;
import jp.quadevex.doko.searcher.customizer.ISearchCustomizer;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.index.CorruptIndexException;
import org.apache.lucene.index.IndexReader;
import org.apache.lucene.search.Hits;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.Sort;
import org.seasar.framework.container.S2Container;

public class SearcherLogicImpl implements ISearcherLogic, Runnable{

	static Log log = LogFactory.getLog(ISearcherLogic.class);

	S2Container container;

	Analyzer analyzer;

	ISearchPropertiesLogic properties;

	IndexSearcher searcher;

	IndexReader indexReader;

	/**
	 * Monitor shared by reloadIndexReader and executeSearch, so a searcher is never built while
	 * the reader field is being replaced.
	 */
	Boolean lock = true;
	
	ScheduledExecutorService scheduledExecutor = null;

	ISearchCustomizer customizer = null;

	public ScheduledExecutorService getSearcherScheduledExecutor() {
		return scheduledExecutor;
	}
	public void setSearcherScheduledExecutor(ScheduledExecutorService scheduledExecutor) {
		this.scheduledExecutor = scheduledExecutor;
	}

	public void initialize() throws CorruptIndexException, IOException{
		String application = properties.getTargetApplication();
		// For example, application "shovel" gives the component name "shovelSearchCustomizer".
		String customizerName = application + ISearchCustomizer.CUSTOMIZER_SUFFIX;

		customizer = (ISearchCustomizer)container.getComponent(customizerName);

		log.debug("[SearcherLogicImpl::initialize] customizerName = " + customizerName);
		log.debug("[SearcherLogicImpl::initialize] customizer = " + customizer);
		Long interval = properties.getSearcherReloadInterval();

		log.debug("[SearcherLogicImpl::initialize] searcher reloadInterval = " + interval);
		// The first reload runs at once; later ones start the reload interval in seconds after the
		// previous one ends, 600 seconds by default.
		scheduledExecutor.scheduleWithFixedDelay(this, 0, interval, TimeUnit.SECONDS);

	}

	/**
	 * Stops the reload schedule, waiting up to the fetcher shutdown timeout before interrupting a
	 * running reload.
	 */
	public void destroy() {
		try {
			// 新規スレッドは作り出さないが、実行中のスレッドは実行する。
			scheduledExecutor.shutdown();

			// 実行中のthreadが全て終了するまで待ち時間を与える。
			if (!scheduledExecutor.awaitTermination(properties.getFetcherShutDownTimeout(), TimeUnit.SECONDS)) {
				scheduledExecutor.shutdownNow();
			}
		}
		catch(InterruptedException e) {
			scheduledExecutor.shutdownNow();
		}
		finally {
			scheduledExecutor = null;
		}
	}

	/**
	 * Exceptions are logged, not thrown, because an exception escaping a scheduleWithFixedDelay
	 * task cancels all later runs.
	 */
	public void run(){
		try {
			
			reloadIndexReader();
		} catch(FileNotFoundException e){
			// インデックスがまだ存在しない場合
			log.info("[SearcherLogicImpl::run] index not found.");

		} catch (Exception e) {
			log.error("[SearcherLogicImpl::run] error = " + e.getMessage());
		}
	}
	
	public void reloadIndexReader() throws CorruptIndexException, IOException {
		log.debug("[SearcherLogicImpl::reloadIndexSearcher] begin");
		synchronized (lock) {
			if (indexReader == null) {
				indexReader = IndexReader.open(getIndexPath());
			}
			else {
				// reopen returns the same reader when the index is unchanged, otherwise a new
				// reader; the replaced one is then closed, and stays open for the searches still
				// holding it until they end.
				IndexReader oldReader = indexReader;
				indexReader = indexReader.reopen();
				if (indexReader != oldReader) {
					oldReader.close();
				}
			}

			// Runs the customizer's warmup query, if it supplies one, on the newly opened reader
			// while still holding the lock; this local searcher is then discarded.
			IndexSearcher searcher = new IndexSearcher(indexReader);
			Query warmup = customizer.getWarmupQuery();
			if (searcher != null && warmup != null) {
				searcher.search(warmup);
			}
		}
	}

	public void executeSearch(ISearchForm form) throws IOException {
		Hits hits = null;
		Query query = null;
		IndexSearcher searcher = null;
		
		synchronized (lock) {
			 // Only the searcher creation is locked; the search then runs on the reader taken here,
			 // held open until the page is rendered, even if a reload replaces the field meanwhile.
			 // Before the first reload has opened an index there is no reader and no searcher.
			 if (indexReader != null) {
				 indexReader.incRef();
				 searcher = new IndexSearcher(indexReader);
			 }
		} 
		
		try {
			// Each search gets the default view count as its limit, 20 when unset.
			int viewCount = properties.getSearcherDefaultViewCount().intValue();
			form.setLimit(viewCount);
			
			query = customizer.getQuery(this, form);
			// A null query, or no index yet, skips the search, so doRender receives null hits.
			if (query != null && searcher != null) {
				Sort sort = customizer.getSort(this, form);
				hits = searcher.search(query, sort);
			}

			customizer.doRender(this, query, form, hits);
		} finally {
			if (searcher != null) {
				searcher.getIndexReader().decRef();
			}
		}
	}
	
	

	public String getIndexPath() {
		return properties.getHomeDir() + File.separator + properties.getIndexerIndexPath();
	}

	public Analyzer getAnalyzer() {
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

	public ISearchCustomizer getCustomizer(){
		return customizer;
	}


}
