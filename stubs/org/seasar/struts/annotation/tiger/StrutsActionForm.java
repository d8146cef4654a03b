/*
 * Stand-in for the S2Struts annotation StrutsActionForm: the name of a form component.
 */
package org.seasar.struts.annotation.tiger;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
public @interface StrutsActionForm {
    String name();
}
