package com.velralio.nsp.common.jdbc.spring;

import java.sql.Connection;
import java.sql.SQLException;

import javax.sql.DataSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.MDC;
import org.springframework.beans.factory.DisposableBean;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.jdbc.datasource.AbstractDataSource;

/**
 * AbstractRoutingDataSourceの基底クラス
 * 
 */
public abstract class AbstractRoutingDataSource extends AbstractDataSource implements
    InitializingBean, DisposableBean, RoutingDataSource {

  /** ロガー */
  protected static final Logger logger = LoggerFactory.getLogger(AbstractRoutingDataSource.class);

  /** レジストリ */
  private DataSourceRegistry dataSourceRegistry;

  /**
   * コンストラクタ
   */
  public AbstractRoutingDataSource() {}

  /**
   * コンストラクタ
   * 
   * @param registry レジストリ
   */
  public AbstractRoutingDataSource(DataSourceRegistry registry) {
    this.dataSourceRegistry = registry;
  }

  /**
   * 初期化処理. 何も行わない.
   */
  @Override
  public void afterPropertiesSet() {
  }

  /*
   * (非 Javadoc)
   * 
   * @see javax.sql.DataSource#getConnection()
   */
  @Override
  public Connection getConnection() throws SQLException {
    // Routing happens again on each call, so successive connections may come from different data
    // sources.
    return determineTargetDataSource().getConnection();
  }

  /*
   * (非 Javadoc)
   * 
   * @see javax.sql.DataSource#getConnection(java.lang.String, java.lang.String)
   */
  @Override
  public Connection getConnection(String username, String password) throws SQLException {
    return determineTargetDataSource().getConnection(username, password);
  }

  /** デフォルトの引数 */
  protected static final Object[] DEFAULT_ARGS = new Object[0];

  /**
   * データソース名を選択して、データソースを取得します.
   * 
   * @return データソース
   * @throws SQLException 例外
   */
  protected DataSource determineTargetDataSource() throws SQLException {
    // データソース名を決める
    String dataSourceKey = determineDataSource(dataSourceRegistry);
    // The chosen name is put in the logging MDC of the current thread and remains there after this
    // call returns.
    MDC.put("dataSourceName", dataSourceKey);
    if (logger.isTraceEnabled()) {
      logger.trace("dataSourceName=" + dataSourceKey);
    }
    return dataSourceRegistry.getDataSource(dataSourceKey);
  }

  /*
   * (非 Javadoc)
   * 
   * @see com.velralio.nsp.common.jdbc.spring.RoutingDataSource# getCurrentDataSource()
   */
  @Override
  public DataSource getCurrentDataSource() {
    try {
      return determineTargetDataSource();
    } catch (SQLException e) {
      // getCurrentDataSource declares no checked exception, so the SQLException is wrapped in a
      // RuntimeException.
      throw new RuntimeException(e);
    }
  }

  /**
   * データソースを選択します.
   * 
   * @param dataSourceRegistry データソースレジストリ
   * @return データソース名
   * @throws SQLException 例外
   */
  protected String determineDataSource(DataSourceRegistry dataSourceRegistry) throws SQLException {
    DataSourceSelector selector = DataSourceSelectorUtils.getDataSourceSelector();

    DataSourceSelectionFailHandler handler =
        DataSourceSelectorUtils.getDataSourceSelectionFailHandler();

    Object[] args = DataSourceSelectorUtils.getArgs();

    // A selector must be available here; a null one fails on this call. Non-cacheable selectors
    // run on every lookup.
    if (!selector.isCachcable()) {
      // キャッシュできないセレクタは毎回セレクタで選択する
      return determineDataSourceBySelector(dataSourceRegistry, selector, handler, args);
    } else {
      return determineDataSourceByCache(dataSourceRegistry, selector, handler, args);
    }
  }

  /**
   * セレクタによって、データソースを選択する
   * 
   * @param dataSourceRegistry データソースレジストリ
   * @param selector セレクタ
   * @param handler 選択失敗時ハンドラ
   * @param args 追加引数
   * @return データソース名
   * @throws SQLException 例外
   */
  protected String determineDataSourceBySelector(DataSourceRegistry dataSourceRegistry,
      DataSourceSelector selector, DataSourceSelectionFailHandler handler, Object[] args)
      throws SQLException {
    String key = selector.select(dataSourceRegistry, args);

    // The retry happens only when a handler exists. Without one, a null key is returned as it is.
    if (key == null && handler != null) {
      return reSelect(dataSourceRegistry, selector, handler, args);
    } else {
      return key;
    }
  }

  /**
   * キャッシュを使って、データソースを選択する.
   * 
   * @param dataSourceRegistry データソースレジストリ
   * @param selector データソースセレクタ
   * @param handler 選択失敗時ハンドラ
   * @param args 引数
   * @return データソース名
   * @throws SQLException 例外
   */
  protected abstract String determineDataSourceByCache(DataSourceRegistry dataSourceRegistry,
      DataSourceSelector selector, DataSourceSelectionFailHandler handler, Object[] args)
      throws SQLException;

  /**
   * データソースを再選択する
   * 
   * @param dataSourceRegistry データソースレジストリ
   * @param selector セレクタ
   * @param handler 選択失敗時ハンドラ
   * @param args 追加引数
   * @return データソース名
   * @throws SQLException 例外
   */
  protected synchronized String reSelect(DataSourceRegistry dataSourceRegistry,
      DataSourceSelector selector, DataSourceSelectionFailHandler handler, Object[] args)
      throws SQLException {
    // The selection is repeated while holding the instance lock. The handler runs only if it still
    // fails, and only one thread at a time.
    String key = selector.select(dataSourceRegistry, args);
    if (key == null) {
      // データソースが選択できないので選択失敗時処理を行う
      return handler.handle(dataSourceRegistry, args);
    } else {
      return key;
    }
  }

  @Override
  public void destroy() throws Exception {
    // Clears the state held by DataSourceSelectorUtils when this bean is destroyed.
    DataSourceSelectorUtils.clear();
  }

}
