/*
 * Picks a data source by asking a live connection's metadata whether a schema matches the
 * configured catalog and schema pattern. The inherited select walks the registry's enabled data
 * sources and returns the first whose connection passes this check. Results count as cachable, and
 * the cache name defaults to schemaLocation unless a setter replaces it.
 */
package com.velralio.nsp.common.jdbc.datasource;

import com.velralio.nsp.common.jdbc.spring.AbstractDynamicDataSourceSelector;
import com.velralio.nsp.common.jdbc.spring.DataSourceInfo;
import com.velralio.nsp.common.util.JdbcUtils;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * スキーマ名によるデータソースを選択するセレクタの実装.
 * 
 */
public class SchemaNameDataSourceSelector extends AbstractDynamicDataSourceSelector {

  /** カタログ名 */
  private String catalogName;

  /** データソースを選択するスキーマ名 */
  private String schemaName;

  /** データソース情報を保持するキャッシュ名 */
  private String cacheName = "schemaLocation";

  /**
   * コンストラクタ
   */
  public SchemaNameDataSourceSelector() {}

  /**
   * カタログ名を設定します.
   * 
   * @param catalogName カタログ名
   */
  public void setCatalogName(String catalogName) {
    this.catalogName = catalogName;
  }

  /**
   * コンストラクタ
   * 
   * @param schemaName データソースを選択するスキーマ名
   */
  public SchemaNameDataSourceSelector(String schemaName) {
    this.schemaName = schemaName;
  }

  /**
   * データソースを選択するスキーマ名を設定します.
   * 
   * @param schemaName データソースを選択するスキーマ名
   */
  public void setSchemaName(String schemaName) {
    this.schemaName = schemaName;
  }

  /**
   * データ同期間でデータを共有するキャッシュ名を取得します.
   * 
   * @return データ同期間でデータを共有するキャッシュ名。共有しないならnull
   */
  @Override
  public String getCacheName() {
    return cacheName;
  }

  /**
   * データ同期間でデータを共有するキャッシュ名を設定します.
   * 
   * @param cacheName データ同期間でデータを共有するキャッシュ名。
   */
  public void setCacheName(String cacheName) {
    this.cacheName = cacheName;
  }

  /*
   * (非 Javadoc)
   * 
   * @see com.velralio.nsp.common.jdbc.spring.AbstractDynamicDataSourceSelector#
   * select(com.velralio.nsp.common.jdbc.spring.DataSourceInfo, java.sql.Connection)
   */
  @Override
  protected boolean select(DataSourceInfo dataSourceInfo, Connection conn) {
    ResultSet resultSet = null;
    try {
      // Under the JDBC metadata rules, a null catalogName or schemaName drops that criterion, so
      // with no schema set any schema matches; schemaName is a pattern, so % and _ act as
      // wildcards.
      resultSet = conn.getMetaData().getSchemas(catalogName, schemaName);
      if (resultSet.next()) {
        return true;
      }
      return false;
    } catch (SQLException e) {
      return false;
    } finally {
      // The result set is closed on every path; the connection belongs to the caller, which
      // releases it.
      JdbcUtils.close(resultSet);
    }
  }

}
