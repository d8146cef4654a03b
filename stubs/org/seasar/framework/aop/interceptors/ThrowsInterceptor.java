/*
 * Stand-in for Seasar2's ThrowsInterceptor: when the intercepted call throws, the subclass's
 * handleThrowable(T, MethodInvocation) for the nearest type T of the exception handles it; what
 * that method throws goes to the caller, and an exception that no method takes is rethrown.
 */
package org.seasar.framework.aop.interceptors;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.aopalliance.intercept.MethodInterceptor;
import org.aopalliance.intercept.MethodInvocation;

public abstract class ThrowsInterceptor implements MethodInterceptor {
    public Object invoke(MethodInvocation invocation) throws Throwable {
        try {
            return invocation.proceed();
        } catch (Throwable t) {
            for (Class<?> type = t.getClass(); type != null; type = type.getSuperclass()) {
                Method handler;
                try {
                    handler = getClass().getMethod("handleThrowable", type, MethodInvocation.class);
                } catch (NoSuchMethodException e) {
                    continue;
                }
                try {
                    return handler.invoke(this, t, invocation);
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
            }
            throw t;
        }
    }
}
