/*
 * Picks a data source by asking a connection's metadata whether an ordinary table matches the
 * configured catalog, schema and table name. The inherited select runs this check for each enabled
 * data source in the registry and returns the first that matches. The cache name defaults to
 * tableLocation and a setter can replace it. The one-argument constructor sets only the schema and
 * leaves the table name null, which matches any table.
 */
package com.velralio.nsp.common.jdbc.datasource;

import com.velralio.nsp.common.jdbc.spring.AbstractDynamicDataSourceSelector;
import com.velralio.nsp.common.jdbc.spring.DataSourceInfo;
import com.velralio.nsp.common.util.JdbcUtils;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * テーブル名からデータソースを選択するセレクタ
 * 
 */
public class TableNameDataSourceSelector extends AbstractDynamicDataSourceSelector {

  /** カタログ名 */
  private String catalogName;

  /** データソースを選択するスキーマ */
  private String schemaName;

  /** データソースを選択するテーブル名 */
  private String tableName;

  /** テーブルを選択するキャッシュ名 */
  private String cacheName = "tableLocation";

  /**
   * コンストラクタ
   */
  public TableNameDataSourceSelector() {}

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
  public TableNameDataSourceSelector(String schemaName) {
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
   * データソースを選択するテーブル名を設定します.
   * 
   * @param tableName データソースを選択するテーブル名
   */
  public void setTableName(String tableName) {
    this.tableName = tableName;
  }

  /**
   * テーブルを選択するキャッシュ名を取得します.
   * 
   * @return テーブルを選択するキャッシュ名
   */
  @Override
  public String getCacheName() {
    return cacheName;
  }

  /**
   * テーブルを選択するキャッシュ名を設定します.
   * 
   * @param cacheName テーブルを選択するキャッシュ名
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
      // Only entries of type TABLE are listed, so views do not count; null parts and the % and _
      // wildcards in the schema and table names widen the match as JDBC defines.
      resultSet = conn.getMetaData().getTables(catalogName, schemaName, tableName,
          new String[] {"TABLE"});
      if (resultSet.next()) {
        return true;
      }
      return false;
    } catch (SQLException e) {
      return false;
    } finally {
      // Closes the result set on every path, while the caller keeps control of the connection.
      JdbcUtils.close(resultSet);
    }
  }


}
