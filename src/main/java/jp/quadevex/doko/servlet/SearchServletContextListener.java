/*
 * Starts the search components when the web application starts and stops some of them when it
 * ends, taking each one from the Seasar2 singleton container. The fields keep the components
 * between contextInitialized and contextDestroyed.
 */
package jp.quadevex.doko.servlet;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

import jp.quadevex.doko.logic.IDataXmlLogic;
import jp.quadevex.doko.logic.IFetcherLogic;
import jp.quadevex.doko.logic.IIndexerLogic;
import jp.quadevex.doko.logic.ISearcherLogic;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.seasar.framework.container.S2Container;
import org.seasar.framework.container.factory.SingletonS2ContainerFactory;

/**
 * アプリケーションサーバが起動時に実行するセットアップ処理
 */
public class SearchServletContextListener implements ServletContextListener{
	static Log log = LogFactory.getLog(SearchServletContextListener.class);
	ISearcherLogic searcher;
	IFetcherLogic fetcher;
	IIndexerLogic indexer;
	IDataXmlLogic dataXmlLogic;

	public S2Container getContainer(){
		return SingletonS2ContainerFactory.getContainer();
	}

    public void contextInitialized(ServletContextEvent sce) {
    	log.info("[SearchServletContextListener::contextInitialized] begin");	
    	
    	// ライブラリが提供する処理を実行する
    	try {
    		// Runs data XML initialization, indexer setup, searcher initialization and then
    		// fetcher start. All four share one try, so a failure skips every later step; it is
    		// logged and thrown, so the application does not start.
    		dataXmlLogic = (IDataXmlLogic) getContainer().getComponent(IDataXmlLogic.class);
    		dataXmlLogic.initialize();
    		
    		indexer = (IIndexerLogic) getContainer().getComponent(IIndexerLogic.class);
    		indexer.setup();
    		
    		searcher = (ISearcherLogic) getContainer().getComponent(ISearcherLogic.class);
    		searcher.initialize();

    		fetcher = (IFetcherLogic) getContainer().getComponent(IFetcherLogic.class);
    		fetcher.start();
    	}
		catch(Exception e)
    	{
			log.error("[SearchServletContextListener::contextInitialized] error = " + e.getMessage() );
			throw new IllegalStateException(e);
    	}
    }

    public void contextDestroyed(ServletContextEvent sce) {
    	log.info("[SearchServletContextListener::contextDestroyed] begin");
    	// ライブラリが提供する処理を実行する
    	try {
    		// The fetcher is stopped before the searcher is destroyed; if stop throws, destroy
    		// still runs and the message is logged.
    		try {
    			fetcher.stop();
    		} finally {
    			searcher.destroy();
    		}
    	}catch(Exception e){
    		log.error("[SearchServletContextListener::contextDestroyed] error = " + e.getMessage() );
    	}
    }

}
