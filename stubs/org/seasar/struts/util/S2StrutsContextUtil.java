/*
 * Stand-in for S2Struts' S2StrutsContextUtil: the servlet context of the request being served.
 */
package org.seasar.struts.util;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

import org.seasar.framework.container.factory.SingletonS2ContainerFactory;

public class S2StrutsContextUtil {
    public static ServletContext getServletContext() {
        return ((HttpServletRequest) SingletonS2ContainerFactory.getContainer()
                .getComponent(HttpServletRequest.class)).getServletContext();
    }
}
