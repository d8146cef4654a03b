/*
 * Serves /search by running a search on the injected form through the container's searcher. It
 * asks the searcher's customizer for a result page chosen from that form, then forwards there with
 * the form stored under the request attribute "form". The container, form, request and response
 * setters must all run before perform.
 */
package jp.quadevex.doko.action.impl;

import javax.servlet.RequestDispatcher;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import jp.quadevex.doko.action.ISearchAction;
import jp.quadevex.doko.form.ISearchForm;
import jp.quadevex.doko.logic.ISearchPropertiesLogic;
import jp.quadevex.doko.logic.ISearcherLogic;

import org.seasar.framework.container.S2Container;
import org.seasar.struts.util.S2StrutsContextUtil;

public class SearchActionImpl implements ISearchAction {
	/** DI コンテナ */
	S2Container container;
	/** リクエスト */
    HttpServletRequest request;
    /** レスポンス */
    HttpServletResponse response;
    /** 検索フォーム */
    ISearchForm form;
	/** 検索プロパティ */
	ISearchPropertiesLogic searchProperties;
	/* (non-Javadoc)
	 * @see jp.quadevex.doko.action.ISearchAction#perform()
	 */
	public String perform() throws Exception {
		ISearcherLogic searcher = getSearchLogic();
		// The search runs before the page lookup, which receives the same form once the search has
		// finished with it.
		searcher.executeSearch(form);
		String page = searcher.getCustomizer().getSearchResultPage(form);
        RequestDispatcher rd = S2StrutsContextUtil.getServletContext().getRequestDispatcher(page);
        // The attribute is set before the forward so the result view can read the form as "form".
        request.setAttribute("form", form);
        rd.forward(request, response);
        // The forward has already produced the response, so no forward name is returned.
        return null;
	}
	/**
	 * @param form 設定する検索フォーム
	 */
	public void setSearchForm(ISearchForm form) {
		this.form = form;
	}
	/**
	 * @param searchProperties 設定するsearchProperties
	 */
	public void setSearchProperties(ISearchPropertiesLogic searchProperties) {
		this.searchProperties = searchProperties;
	}
	/**
	 * ISearcherLogicを取得する
	 * @return ISearcherLogic
	 */
	public ISearcherLogic getSearchLogic() {
		return (ISearcherLogic)container.getComponent(ISearcherLogic.class);
	}
	/**
	 * s2のコンテナを設定する
	 * @param container DIコンテナ
	 */
	public void setContainer(S2Container container) {
		this.container = container;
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
}
