package com.velralio.nsp.common.jdbc.spring;

import java.sql.SQLException;
import java.util.Map;

import javax.sql.DataSource;

/**
 *
 * データベース接続情報レジストリインタフェース<br>
 *
 */
public interface DataSourceRegistry {

    /**
     * [概  要] 　：データベース接続情報を取得する<br>
     * @param dataSourceName データベース接続情報
     * @return DataSource データソース
     * @throws SQLException SQL例外
     */
    DataSource getDataSource(String dataSourceName) throws SQLException;

    /**
     *
     * [概  要] 　：データベース接続情報を取得する<br>
     * @return Map<String, DataSourceInfo> key:データソース名 value:データソース情報<br>
     */
    Map<String, DataSourceInfo> getDataSourceInfo();

}
