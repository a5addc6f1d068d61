package com.velralio.nsp.common.jdbc.spring;

import java.sql.Connection;
import java.sql.SQLException;

/**
 *
 * 実行ハンドラインタフェース
 *
 */
public interface ExecuteHandler {

    /**
     *
     * [概  要] 　：実行<br>
     * @param conn コネクション<br>
     * @throws SQLException SQL例外
     */
    void execute(Connection conn) throws SQLException;

}
