/*
 * Closes a JDBC ResultSet without letting a null value or a close failure reach the caller.
 */
package com.velralio.nsp.common.util;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * JDBCに関するユーティリティクラス
 */
public final class JdbcUtils {

    /**
     * ユーティリティクラスのため、コンストラクターは非公開
     */
    private JdbcUtils() {
    }

    /**
     * ResultSetをcloseします。nullは無視し、closeのSQLExceptionは握りつぶします。
     *
     * @param resultSet ResultSet
     */
    public static void close(ResultSet resultSet) {
        if (resultSet == null) {
            return;
        }
        try {
            // Ignoring the error here keeps a failed close from replacing an exception the caller
            // is already handling.
            resultSet.close();
        } catch (SQLException e) {
        }
    }
}
