/*
 * Stand-in for the S2Struts annotation StrutsAction (no registry serves Seasar2). The mappings it
 * describes are written in struts-config.xml, which dispatches them through ComponentAction.
 */
package org.seasar.struts.annotation.tiger;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
public @interface StrutsAction {
    String path();
    String name() default "";
    ScopeType scope();
    BoolType validate();
}
