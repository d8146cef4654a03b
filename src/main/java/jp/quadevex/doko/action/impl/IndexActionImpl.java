/*
 * Serves /index by looking up the searcher component in the DI container and asking its customizer
 * for the index page. It then forwards the injected request and response there. The container,
 * request and response setters must all run before perform.
 */
package jp.quadevex.doko.action.impl;

import javax.servlet.RequestDispatcher;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import jp.quadevex.doko.action.IIndexAction;
import jp.quadevex.doko.logic.ISearcherLogic;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.seasar.framework.container.S2Container;
import org.seasar.struts.util.S2StrutsContextUtil;

/**
 * トップページのインデックスの場所を移動
 */
public class IndexActionImpl implements IIndexAction {
	/** ロガー */
	static Log log = LogFactory.getLog(IIndexAction.class);
	/** DI コンテナ */
	S2Container container;
	/** リクエスト */
    HttpServletRequest request;
    /** レスポンス */
    HttpServletResponse response;
	/* (non-Javadoc)
     * @see jp.quadevex.doko.action.IIndexAction#perform()
     */
    public String perform() throws Exception {
    	// The searcher is looked up from the container on every call instead of being injected.
    	ISearcherLogic searcher = getSearchLogic();
    	String page = searcher.getCustomizer().getSearchIndexPage();
        RequestDispatcher rd = S2StrutsContextUtil.getServletContext().getRequestDispatcher(page);
        // The forward writes the response, so null is returned and SUCCESS is not used here.
        rd.forward(request, response);
        return null;
    }
	/**
	 * ISearcherLogicを取得する
	 * @return ISearcherLogic
	 */
	public ISearcherLogic getSearchLogic() {
		// Throws NullPointerException if setContainer has not been called.
		return (ISearcherLogic)container.getComponent(ISearcherLogic.class);
	}
	/**
	 * リクエストを設定する
	 * @param request リクエスト
	 */
	public void setRequest(HttpServletRequest request) {
        this.request = request;
    }
	/**
	 * レスポンスを設定する
	 * @param response レスポンス
	 */
	public void setResponse(HttpServletResponse response) {
        this.response = response;
    }
	/**
	 * s2のコンテナを設定する
	 * @param container DIコンテナ
	 */
	public void setContainer(S2Container container) {
        this.container = container;
    }

}
