/*
 * Stand-in for the S2Struts dispatch to container actions: a Struts Action whose mapping names,
 * in its parameter, the container component of the action. The form component named by the
 * mapping's name is populated from the request first; then the action's perform() runs and the
 * forward of the name it returns, if any, is taken.
 */
package org.seasar.struts.action;

import java.lang.reflect.InvocationTargetException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.util.RequestUtils;
import org.seasar.framework.container.S2Container;
import org.seasar.framework.container.factory.SingletonS2ContainerFactory;

public class ComponentAction extends Action {
    @Override
    public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request,
            HttpServletResponse response) throws Exception {
        S2Container container = SingletonS2ContainerFactory.getContainer();
        if (mapping.getName() != null) {
            RequestUtils.populate(container.getComponent(mapping.getName()), request);
        }
        Object action = container.getComponent(mapping.getParameter());
        String forward;
        try {
            forward = (String) action.getClass().getMethod("perform").invoke(action);
        } catch (InvocationTargetException e) {
            throw (Exception) e.getCause();
        }
        return (forward == null) ? null : mapping.findForward(forward);
    }
}
