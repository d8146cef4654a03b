/*
 * Stand-in for Seasar2's SSQLException: a SQLException that also keeps the SQL that failed.
 */
package org.seasar.framework.exception;

import java.sql.SQLException;

public class SSQLException extends SQLException {
    static final long serialVersionUID = 1L;
    String sql;

    public SSQLException(SQLException cause, String sql) {
        super(cause.getMessage(), cause.getSQLState(), cause.getErrorCode(), cause);
        this.sql = sql;
    }

    public String getSql() {
        return sql;
    }
}
