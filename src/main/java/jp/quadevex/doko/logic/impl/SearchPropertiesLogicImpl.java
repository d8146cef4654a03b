/*
 * Answers each setting from three layers in turn: a per-instance cache, the injected Properties,
 * then built-in defaults, caching whichever value it finds so later reads skip the lookup. Values
 * are held as String or Long by key, and save writes the Properties back to the search.properties
 * file found on the classpath.
 */
package jp.quadevex.doko.logic.impl;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import jp.quadevex.doko.logic.ISearchPropertiesLogic;

import org.seasar.framework.util.ResourceUtil;

public class SearchPropertiesLogicImpl implements ISearchPropertiesLogic{
	/**
	 * Fallback values by key; Long defaults must be read with getLong and String defaults with
	 * getString, or the cast fails.
	 */
	static Map<String, Object> defaults = new HashMap<String, Object>();

	/**
	 * Filled on first read, so later edits made directly to the Properties are not seen for keys
	 * already read. Synchronized, since the fetcher, reload and request threads all read it.
	 */
	Map<String, Object> values = Collections.synchronizedMap(new HashMap<String, Object>());

	Properties properties;

	static{
		defaults.put(KEY_FETCHER_INTERVAL, 300L);
		defaults.put(KEY_FETCHER_RETRIEVE_COUNT, 100L);
		defaults.put(KEY_FETCHER_SHUTDOWN_TIMEOUT, 30L);
		defaults.put(KEY_FETCHER_TYPE, "web");
		defaults.put(KEY_SEARCHER_PASSWORD, "");
		defaults.put(KEY_SEARCHER_RELOAD_INTERVAL, 600L);
		defaults.put(KEY_SEARCHER_DEFAULT_VIEWCOUNT, 20L);
		defaults.put(KEY_INDEXER_INDEX_PATH, "index");
		defaults.put(KEY_HOME_DIR, "");
		defaults.put(KEY_ANALYZER, "CJKAnalyzer");
		defaults.put(KEY_TARGET_APPLICATION,"shovel");
	}

	public void setSearchProperties(Properties properties){
		this.properties = properties;
	}

	public String gerFetcherType() {
		return getString(KEY_FETCHER_TYPE);
	}


	public String getHomeDir() {
		return getString(KEY_HOME_DIR);
	}

	public String getSearcherPassword() {
		return getString(KEY_SEARCHER_PASSWORD);
	}

	public Long getSearcherReloadInterval(){
		return getLong(KEY_SEARCHER_RELOAD_INTERVAL);
	}

	public Long getSearcherDefaultViewCount(){
		return getLong(KEY_SEARCHER_DEFAULT_VIEWCOUNT);
	}

	public Long getFetcherInterval(){
		return getLong(KEY_FETCHER_INTERVAL);
	}


	public Long getFetcherRetrieveCount(){
		return getLong(KEY_FETCHER_RETRIEVE_COUNT);
	}

	public Long getFetcherShutDownTimeout(){
		return getLong(KEY_FETCHER_SHUTDOWN_TIMEOUT);
	}

	public String getIndexerIndexPath() {
		return getString(KEY_INDEXER_INDEX_PATH);
	}

	public String getAnalyzer() {
		return getString(KEY_ANALYZER);
	}
	
	public String getTargetApplication(){
		return getString(KEY_TARGET_APPLICATION);
	}

    public synchronized void save() throws Exception{
        URL u = ResourceUtil.getResource("search.properties");
        // Returns without writing if search.properties is not on the classpath.
        if(u == null)return;
        String path = u.getFile();
        OutputStream os = new FileOutputStream(path);
        try{
            properties.store(os,null);
        }finally{
            os.close();
        }
    }	
	
	protected void setString(String key, String v){
		values.put(key, v);
		// Writes through to the Properties so save persists the change.
		properties.setProperty(key, v);
	}

	protected String getString(String key){
		if (values.containsKey(key)) {
			return (String)values.get(key);
		}

		String s = properties.getProperty(key);
		if (s != null) {
			values.put(key, s);
			return s;
		}

		// A key found in no layer yields null, and that null is cached too.
		s = (String)defaults.get(key);
		values.put(key, s);
		return s;
	}

	protected void setLong(String key, Long v){
		values.put(key, v);
		// A null value is stored as the text "null".
		properties.setProperty(key, String.valueOf(v));
	}

	protected Long getLong(String key){
		if (values.containsKey(key)) {
			return (Long)values.get(key);
		}

		String s = properties.getProperty(key);
		if (s != null) {
			// Throws NumberFormatException if the text is not a whole number, such as "5m";
			// nothing is cached then.
			Long l = new Long(s);
			values.put(key, l);
			return l;
		}

		Long l = (Long)defaults.get(key);
		values.put(key, l);
		return l;
	}
}
