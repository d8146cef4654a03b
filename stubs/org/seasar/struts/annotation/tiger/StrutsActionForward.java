/*
 * Stand-in for the S2Struts annotation StrutsActionForward: the path of a forward name.
 */
package org.seasar.struts.annotation.tiger;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
public @interface StrutsActionForward {
    String path();
}
