/*
 * Stand-in for Seasar2's SingletonS2ContainerFactory: the one container of the application, built
 * from app.dicon on the classpath when it is first asked for.
 */
package org.seasar.framework.container.factory;

import org.seasar.framework.container.S2Container;

public class SingletonS2ContainerFactory {
    static S2Container container;

    public static synchronized S2Container getContainer() {
        if (container == null) {
            container = new S2Container("app.dicon");
        }
        return container;
    }
}
