/*
 * Stand-in for the S2Struts ScopeType.
 */
package org.seasar.struts.annotation.tiger;

public enum ScopeType {
    REQUEST
}
