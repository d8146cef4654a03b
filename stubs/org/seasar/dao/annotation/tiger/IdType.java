/*
 * Stand-in for the S2Dao IdType: how the value of an @Id property is made.
 */
package org.seasar.dao.annotation.tiger;

public enum IdType {
    IDENTITY
}
