/*
 * Declares the Struts action for /index in request scope with validation off, plus the forward
 * named by SUCCESS.
 */
package jp.quadevex.doko.action;

import org.seasar.struts.annotation.tiger.BoolType;
import org.seasar.struts.annotation.tiger.ScopeType;
import org.seasar.struts.annotation.tiger.StrutsAction;
import org.seasar.struts.annotation.tiger.StrutsActionForward;

@StrutsAction(path="/index",
              scope=ScopeType.REQUEST,
              validate=BoolType.FALSE)
public interface IIndexAction {
	/**
	 * Maps the "success" forward name to the FreeMarker template /shovel/index.ftl.
	 */
	@StrutsActionForward(path = "/shovel/index.ftl")
	String SUCCESS = "success";
	/**
	 * 場所を表示
	 * @return String
	 * @throws Exception
	 */
	String perform() throws Exception;
}
