/*
 * Keeps named DataSource instances built from DataSourceInfo records and rebuilds one whenever its
 * info's version number changes. Three maps work together: dataSourceCache holds the live
 * DataSource for each name, previousChache holds the info each was built from, and chache, a
 * Spring Cache that a CacheManager may supply, holds the latest info by name. afterPropertiesSet
 * must run before lookups, because it picks the cache and builds every data source the reader
 * lists. getDataSource resolves a name through getDataSourceInfo, which follows substitutions of
 * disabled entries and falls back to the reader's default, then returns the live data source under
 * the resolved name. Subclasses decide how data sources are created and closed.
 */
package com.velralio.nsp.common.jdbc.spring;

import java.sql.SQLException;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.sql.DataSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.DisposableBean;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.cache.Cache;
import org.springframework.cache.CacheManager;
import org.springframework.cache.concurrent.ConcurrentMapCache;

/**
 * <p>
 * 複数のデータソースを設定可能にするレジストリ
 * 
 */
public abstract class AbstractDataSourceRegistry implements InitializingBean, DisposableBean,
    DataSourceRegistry {
  /** ロガー */
  protected static final Logger logger = LoggerFactory.getLogger(AbstractDataSourceRegistry.class);

  /** データソースのキャッシュ */
  private Map<String, DataSource> dataSourceCache =
      Collections.synchronizedMap(new LinkedHashMap<String, DataSource>());

  /** キャッシュマネージャ */
  private CacheManager cacheManager = null;

  /** データソース名を保持するキャッシュ名 */
  private String cacheName = "dataSourceNameCache";

  /** データソース名を保持するキャッシュ */
  private Cache chache = new ConcurrentMapCache(cacheName);

  /**
   * Info that each live data source was built from, keyed by info name; getDataSourceInfo compares
   * its version number with the current info to decide on a rebuild.
   */
  private Map<String, DataSourceInfo> previousChache =
      Collections.synchronizedMap(new LinkedHashMap<String, DataSourceInfo>());

  /** データソース情報を読み込むリーダ */
  private DataSourceInfoReader dataSourceInfoReader = null;

  /**
   * データソース情報を読み込むリーダを取得します.
   * 
   * @return データソース情報を読み込むリーダ
   */
  public DataSourceInfoReader getDataSourceInfoReader() {
    return dataSourceInfoReader;
  }

  /**
   * データソース情報を読み込むリーダを設定します.
   * 
   * @param dataSourceInfoReader データソース情報を読み込むリーダ
   * @return 自インスタンス
   */
  @SuppressWarnings("unchecked")
  public <T extends AbstractDataSourceRegistry> T setDataSourceInfoReader(
      DataSourceInfoReader dataSourceInfoReader) {
    this.dataSourceInfoReader = dataSourceInfoReader;
    return (T) this;
  }

  /*
   * (非 Javadoc)
   * 
   * @see org.springframework.beans.factory.InitializingBean#afterPropertiesSet()
   */
  @Override
  public void afterPropertiesSet() throws Exception {
    // A CacheManager cache under cacheName replaces the local one; if no manager is set or it has
    // no such cache, the local ConcurrentMapCache stays.
    if (cacheManager != null) {
      Cache chache = cacheManager.getCache(cacheName);
      if (chache != null) {
        this.chache = chache;
      }
    }
    // Builds every data source the reader returns up front, so the reader must already be set; a
    // null map builds nothing here and leaves each build to its first lookup.
    Map<String, DataSourceInfo> map = dataSourceInfoReader.readAll();
    if (map != null) {
      for (Map.Entry<String, DataSourceInfo> entry : map.entrySet()) {
        reloadDataSource(entry.getValue());
      }
    }
  }

  /**
   * キャッシュマネージャを設定します.
   * 
   * @param cacheManager キャッシュマネージャ
   */
  public void setCacheManager(CacheManager cacheManager) {
    this.cacheManager = cacheManager;
  }

  /**
   * データソース名を保持するキャッシュ名を設定します.
   * 
   * @param cacheName データソース名を保持するキャッシュ名
   */
  public void setCacheName(String cacheName) {
    // Changes only which cache afterPropertiesSet fetches from the CacheManager; the local
    // fallback cache keeps the name it was built with.
    this.cacheName = cacheName;
  }

  /*
   * (非 Javadoc)
   * 
   * @see com.velralio.nsp.common.jdbc.spring.DataSourceRegistry#getDataSource(java.lang.String)
   */
  @Override
  public DataSource getDataSource(String name) throws SQLException {
    DataSourceInfo dataSourceInfo = getDataSourceInfo(name);
    if (dataSourceInfo != null) {
      // Fetched under the resolved info's name, not the requested one: asking for a whose info is
      // disabled with substitution b returns b's data source.
      return dataSourceCache.get(dataSourceInfo.getName());
    }
    return null;
  }

  /**
   * データソース情報を取得します.
   * 
   * @param name データソース名
   * @return データソース情報。存在しないならnull。
   * @throws SQLException 例外
   */
  protected DataSourceInfo getDataSourceInfo(String name) throws SQLException {
    // A null name yields null, which also ends a chain of substitutions when a disabled entry has
    // no substitution.
    if (name == null) {
      return null;
    }
    // キャッシュから取得
    Cache.ValueWrapper valueWrapper = chache.get(name);
    DataSourceInfo dataSourceInfo = null;
    if (valueWrapper != null) {
      dataSourceInfo = (DataSourceInfo) valueWrapper.get();
    }
    DataSourceInfo previousDataSourceInfo = null;
    // Cache miss: the reader is asked by name, then for its default; if it has neither, the result
    // is null.
    if (dataSourceInfo == null) {
      // 読込み
      dataSourceInfo = dataSourceInfoReader.read(name);
      if (dataSourceInfo == null) {
        // The default info is stored in the caches under its own name, so an unknown name misses
        // the cache and goes to the reader on every call.
        dataSourceInfo = dataSourceInfoReader.getDefault();
        if (dataSourceInfo == null) {
          return null;
        }
      }
      // A disabled info sends the lookup on to its substitution name before any data source is
      // built for it.
      if (!dataSourceInfo.isEnabled()) {
        // 別の名前で呼び出し
        return getDataSourceInfo(dataSourceInfo.getSubstitution());
      }
      synchronized (this) {
        previousDataSourceInfo = previousChache.get(dataSourceInfo.getName());
        // Rebuilds when nothing has been built under this info's name yet or its version differs
        // from the one built; reloadDataSource also locks on this registry, so reentry here is
        // allowed.
        if (previousDataSourceInfo == null
            || previousDataSourceInfo.getVersionNo() != dataSourceInfo.getVersionNo()) {
          // データソースがないか、バージョンが変わっていれば再作成
          reloadDataSource(dataSourceInfo);
        }
      }
    } else {
      if (!dataSourceInfo.isEnabled()) {
        // 別の名前で呼び出し
        return getDataSourceInfo(dataSourceInfo.getSubstitution());
      }
      synchronized (this) {
        // Cache hit: the requested name is used directly, which equals the info's name for entries
        // that reloadDataSource put into the cache.
        previousDataSourceInfo = previousChache.get(name);
        if (previousDataSourceInfo == null
            || previousDataSourceInfo.getVersionNo() != dataSourceInfo.getVersionNo()) {
          // データソースがないか、バージョンが変わっていれば再作成
          reloadDataSource(dataSourceInfo);
        }
      }

    }
    return dataSourceInfo;
  }

  /**
   * データソース情報からデータソースを再読込します.
   * 
   * @param dataSourceInfo データソース情報
   * @throws SQLException 例外
   */
  protected synchronized void reloadDataSource(DataSourceInfo dataSourceInfo) throws SQLException {
    // 既存のデータソースを削除
    DataSource dataSource = dataSourceCache.get(dataSourceInfo.getName());
    // The old data source is closed before createDataSource runs. If creation throws, the name has
    // no data source and previousChache still holds the old version, so the next lookup tries the
    // rebuild again.
    dataSourceCache.remove(dataSourceInfo.getName());
    close(dataSource);
    // データソースを作成
    dataSource = createDataSource(dataSourceInfo);
    // All three maps are written under the same info name, which the version checks and
    // getDataSource rely on.
    dataSourceCache.put(dataSourceInfo.getName(), dataSource);
    previousChache.put(dataSourceInfo.getName(), dataSourceInfo);
    chache.put(dataSourceInfo.getName(), dataSourceInfo);
  }

  /**
   * データソースを作成します.
   * 
   * @param dataSourceInfo データソース情報
   * @return データソース
   * @throws SQLException 例外
   */
  protected abstract DataSource createDataSource(DataSourceInfo dataSourceInfo) throws SQLException;

  /*
   * (非 Javadoc)
   * 
   * @see com.velralio.nsp.common.jdbc.spring.DataSourceRegistry# getDataSourceInfo()
   */
  @Override
  public Map<String, DataSourceInfo> getDataSourceInfo() {
    // Returns the internal map itself, not a copy, so callers see later reloads, and it holds only
    // infos that have been built at least once.
    return previousChache;
  }

  /**
   * 既存のコネクションをクローズします.
   * 
   * @param source クローズするデータソース
   */
  protected abstract void close(DataSource source);

  /**
   * 全てのdata sourceを閉じます.
   */
  public void close() {
    // Only live data sources are closed and removed. The info maps keep their versions, so a later
    // lookup finds no version change, does not rebuild, and getDataSource returns null for that
    // name.
    for (Map.Entry<String, DataSource> entry : dataSourceCache.entrySet()) {
      close(entry.getValue());
    }
    dataSourceCache.clear();
  }

  /**
   * data sourceを閉じます.
   */
  @Override
  public void destroy() throws Exception {
    close();
  }

  /*
   * (非 Javadoc)
   * 
   * @see java.lang.Object#finalize()
   */
  @Override
  protected void finalize() throws Throwable {
    try {
      super.finalize();
    } finally {
      // close runs even if the parent finalize throws; after destroy the map is already empty, so
      // this call closes nothing.
      close();
    }
  }
}
