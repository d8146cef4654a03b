/*
 * Stand-in for the S2Struts BoolType.
 */
package org.seasar.struts.annotation.tiger;

public enum BoolType {
    FALSE
}
