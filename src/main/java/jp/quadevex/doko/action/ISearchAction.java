/*
 * Declares the /search action, bound to the form bean "searchForm", in request scope with
 * validation off.
 */
package jp.quadevex.doko.action;

import org.seasar.struts.annotation.tiger.BoolType;
import org.seasar.struts.annotation.tiger.ScopeType;
import org.seasar.struts.annotation.tiger.StrutsAction;

@StrutsAction(path = "/search",
              name = "searchForm",
              validate = BoolType.FALSE,
              scope = ScopeType.REQUEST)
public interface ISearchAction {
	/**
	 * 場所を表示
	 * @return String
	 * @throws Exception
	 */
	String perform() throws Exception;
}
