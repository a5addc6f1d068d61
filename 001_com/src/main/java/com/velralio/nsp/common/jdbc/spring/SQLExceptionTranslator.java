/*
 * Declares one method that turns an SQLException raised by a JdbcAccessor task running the given
 * SQL into a RuntimeException.
 */
package com.velralio.nsp.common.jdbc.spring;

import java.sql.SQLException;

import org.springframework.jdbc.support.JdbcAccessor;

public interface SQLExceptionTranslator {
    public RuntimeException translator(JdbcAccessor jdbcAccessor, String task, String sql, SQLException ex);
}
