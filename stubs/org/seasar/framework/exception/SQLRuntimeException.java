/*
 * Stand-in for Seasar2's SQLRuntimeException: the unchecked wrapper of a failed SQL call.
 */
package org.seasar.framework.exception;

import java.sql.SQLException;

public class SQLRuntimeException extends RuntimeException {
    static final long serialVersionUID = 1L;

    public SQLRuntimeException(SQLException cause) {
        super(cause);
    }

    public String getSimpleMessage() {
        return getCause().getMessage();
    }
}
