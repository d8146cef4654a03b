/*
 * Stand-in for the S2Dao annotation S2Dao (no registry serves Seasar2).
 */
package org.seasar.dao.annotation.tiger;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface S2Dao {
    Class<?> bean();
}
