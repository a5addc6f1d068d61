/*
 * Chooses a data source name by probing the registered data sources in turn. For each enabled
 * entry in the registry's info map, it opens a connection and asks the subclass's select(info,
 * conn) whether this one fits, returning the first matching key. Results are declared cachable.
 */
package com.velralio.nsp.common.jdbc.spring;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Map;

import javax.sql.DataSource;

import org.springframework.jdbc.datasource.DataSourceUtils;

/**
 * 動的にデータソースを選択するセレクター実装用の基底クラス
 * 
 */
public abstract class AbstractDynamicDataSourceSelector implements DataSourceSelector {

  /**
   * コンストラクタ
   */
  public AbstractDynamicDataSourceSelector() {}

  /*
   * (非 Javadoc)
   * 
   * @see com.velralio.nsp.common.jdbc.spring.DataSourceSelector#select()
   */
  @Override
  public String select(DataSourceRegistry dataSourceRegistry, Object... args)
      throws SQLException {
    Map<String, DataSourceInfo> map = dataSourceRegistry.getDataSourceInfo();
    for (Map.Entry<String, DataSourceInfo> entry : map.entrySet()) {
      DataSourceInfo dataSourceInfo = entry.getValue();
      // Disabled entries are skipped without opening a connection.
      if (dataSourceInfo.isEnabled()) {
        DataSource dataSource = dataSourceRegistry.getDataSource(dataSourceInfo.getName());
        Connection conn = null;
        try {
          conn = DataSourceUtils.doGetConnection(dataSource);
          if (select(dataSourceInfo, conn)) {
            return entry.getKey();
          }
        } finally {
          // The connection is released whether the check matched, failed or threw, through
          // Spring's DataSourceUtils so any transaction-bound connection is handled correctly.
          DataSourceUtils.releaseConnection(conn, dataSource);
        }
      }
    }
    // No enabled data source matched, or the map was empty; the routing data source then selects
    // again and, if a fail handler is set, passes the choice to it.
    return null;
  }

  /**
   * データソース情報からデータソースが選択できるか判定します.
   * 
   * @param dataSourceInfo データソース情報
   * @param conn コネクション
   * @return true：選択できる、false：選択できない
   */
  protected abstract boolean select(DataSourceInfo dataSourceInfo, Connection conn);

  /**
   * 選択結果をキャッシュできるかを返します.
   * 
   * @return true
   */
  @Override
  public boolean isCachcable() {
    return true;
  }

}
