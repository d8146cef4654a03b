/*
 * Stand-in for Seasar2's ResourceUtil: finds a resource on the classpath of the current thread.
 */
package org.seasar.framework.util;

import java.net.URL;

public class ResourceUtil {
    public static URL getResource(String path) {
        return Thread.currentThread().getContextClassLoader().getResource(path);
    }
}
