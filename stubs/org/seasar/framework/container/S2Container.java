/*
 * Stand-in for Seasar2's S2Container (no registry serves Seasar2). It reads a dicon file from the
 * classpath and builds its components for real:
 *   <component name="..." class="..." instance="singleton|prototype|request">OGNL expression</component>
 * with <property name="...">OGNL</property>, <initMethod name="..."><arg>OGNL</arg></initMethod>
 * and <aspect>OGNL naming a MethodInterceptor</aspect> (a Javassist proxy of the class or
 * interface). In an expression a name stands for the component of that name. Every setter that
 * no <property> sets is bound by name (a component of that name and a fitting type) or, for an
 * interface type, by type; S2Container is bound to this container. The request and response of
 * the current request (set by S2ContainerFilter) are components of their interface types.
 */
package org.seasar.framework.container;

import java.beans.PropertyDescriptor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.AccessibleObject;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javassist.util.proxy.MethodHandler;
import javassist.util.proxy.ProxyFactory;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import ognl.Ognl;

import org.aopalliance.intercept.MethodInterceptor;
import org.aopalliance.intercept.MethodInvocation;
import org.apache.commons.beanutils.MethodUtils;
import org.apache.commons.beanutils.PropertyUtils;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.seasar.framework.util.ResourceUtil;

public class S2Container {
    static final ThreadLocal<HttpServletRequest> REQUEST = new ThreadLocal<HttpServletRequest>();
    static final ThreadLocal<HttpServletResponse> RESPONSE = new ThreadLocal<HttpServletResponse>();

    /** One component of the dicon file. */
    class ComponentDef {
        Element element;
        String name;
        Class<?> type;
        Object singleton;
    }

    final List<ComponentDef> defs = new ArrayList<ComponentDef>();

    /** Names resolve to components inside OGNL expressions. */
    final HashMap<String, Object> root = new HashMap<String, Object>() {
        static final long serialVersionUID = 1L;
        @Override
        public Object get(Object key) {
            return getComponent(key);
        }
    };

    public S2Container(String path) {
        try {
            URL url = ResourceUtil.getResource(path);
            for (Object o : new SAXBuilder().build(url).getRootElement().getChildren("component")) {
                ComponentDef def = new ComponentDef();
                def.element = (Element) o;
                def.name = def.element.getAttributeValue("name");
                String className = def.element.getAttributeValue("class");
                if (className != null) {
                    def.type = Class.forName(className, true, Thread.currentThread().getContextClassLoader());
                }
                defs.add(def);
            }
        } catch (Exception e) {
            throw new IllegalStateException("cannot read " + path, e);
        }
    }

    /** Sets the request and response of the current thread; null clears them. */
    public static void setExternalContext(HttpServletRequest request, HttpServletResponse response) {
        REQUEST.set(request);
        RESPONSE.set(response);
    }

    /**
     * The component of a name, or of a class or interface; null when there is none.
     */
    public Object getComponent(Object key) {
        if (key == HttpServletRequest.class) {
            return REQUEST.get();
        }
        if (key == HttpServletResponse.class) {
            return RESPONSE.get();
        }
        for (ComponentDef def : defs) {
            if ((key instanceof Class) ? (def.type != null && ((Class<?>) key).isAssignableFrom(def.type))
                    : key.equals(def.name)) {
                return getInstance(def);
            }
        }
        return null;
    }

    synchronized Object getInstance(ComponentDef def) {
        String instance = def.element.getAttributeValue("instance", "singleton");
        HttpServletRequest request = REQUEST.get();
        if (instance.equals("prototype") || (instance.equals("request") && request == null)) {
            return create(def);
        }
        if (instance.equals("request")) {
            Object o = request.getAttribute(def.name);
            if (o == null) {
                o = create(def);
                request.setAttribute(def.name, o);
            }
            return o;
        }
        if (def.singleton == null) {
            def.singleton = create(def);
        }
        return def.singleton;
    }

    Object create(ComponentDef def) {
        try {
            Element e = def.element;
            String expression = e.getTextTrim();
            Object o;
            if (expression.length() > 0) {
                o = eval(expression);
            } else if (e.getChild("aspect") != null) {
                o = createProxy(def.type, (MethodInterceptor) eval(e.getChildTextTrim("aspect")));
            } else {
                o = def.type.getDeclaredConstructor().newInstance();
            }
            Set<String> given = new HashSet<String>();
            for (Object p : e.getChildren("property")) {
                Element property = (Element) p;
                given.add(property.getAttributeValue("name"));
                PropertyUtils.setProperty(o, property.getAttributeValue("name"), eval(property.getTextTrim()));
            }
            bind(o, given);
            for (Object m : e.getChildren("initMethod")) {
                Element method = (Element) m;
                List<Object> args = new ArrayList<Object>();
                for (Object a : method.getChildren("arg")) {
                    args.add(eval(((Element) a).getTextTrim()));
                }
                MethodUtils.invokeMethod(o, method.getAttributeValue("name"), args.toArray());
            }
            return o;
        } catch (Exception ex) {
            throw new IllegalStateException("cannot create component " + (def.name != null ? def.name : def.type), ex);
        }
    }

    void bind(Object o, Set<String> given) throws Exception {
        for (PropertyDescriptor pd : PropertyUtils.getPropertyDescriptors(o)) {
            Method setter = pd.getWriteMethod();
            if (setter == null || given.contains(pd.getName())) {
                continue;
            }
            Class<?> type = setter.getParameterTypes()[0];
            Object value = null;
            if (type == S2Container.class) {
                value = this;
            } else if (!type.isPrimitive() && type != String.class) {
                value = getComponent(pd.getName());
                if (!type.isInstance(value)) {
                    value = type.isInterface() ? getComponent(type) : null;
                }
            }
            if (value != null) {
                setter.invoke(o, value);
            }
        }
    }

    Object eval(String expression) throws Exception {
        return Ognl.getValue(expression, new HashMap<String, Object>(), root);
    }

    /** A subclass of a class, or an implementation of an interface, whose calls go through the interceptor. */
    static Object createProxy(Class<?> type, final MethodInterceptor interceptor) throws Exception {
        ProxyFactory factory = new ProxyFactory();
        if (type.isInterface()) {
            factory.setInterfaces(new Class[] {type});
        } else {
            factory.setSuperclass(type);
        }
        return factory.create(new Class[0], new Object[0], new MethodHandler() {
            public Object invoke(final Object self, final Method method, final Method proceed, final Object[] args)
                    throws Throwable {
                return interceptor.invoke(new MethodInvocation() {
                    public Method getMethod() { return method; }
                    public Object[] getArguments() { return args; }
                    public Object getThis() { return self; }
                    public AccessibleObject getStaticPart() { return method; }
                    public Object proceed() throws Throwable {
                        try {
                            return proceed.invoke(self, args);
                        } catch (InvocationTargetException e) {
                            throw e.getCause();
                        }
                    }
                });
            }
        });
    }
}
