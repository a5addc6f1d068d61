/*
 * Routes to a data source whose chosen key is kept in a LifeCycleCache, keyed by the selector's
 * cache name and the selector arguments. On a cache miss it falls back to the parent's
 * selector-based choice and stores the result. reSelect instead asks the selector again under a
 * cache write lock. setLifeCycleCache must be called before either method, because the field
 * starts as null.
 */
package com.velralio.nsp.common.jdbc.spring;

import com.velralio.nsp.common.cache.LifeCycleCache;
import com.velralio.nsp.common.cache.LockTemplate;

import java.sql.SQLException;

/**
 *
 * DataSource選択情報ＬｉｆｅＣｙｃｌｅキャッシュデータソースルーティング<br>
 *
 */
public class LifeCycleCacheRoutingDataSource extends AbstractRoutingDataSource{

    public LifeCycleCacheRoutingDataSource() {
        // 処理なし
    }

    public LifeCycleCacheRoutingDataSource(DataSourceRegistry dataSourceRegistry) {
        super(dataSourceRegistry);
    }


    private LifeCycleCache lifeCycleCache = null;


    @Override
    protected String determineDataSourceByCache(
            final DataSourceRegistry dataSourceRegistry,
            final DataSourceSelector selector,
            final DataSourceSelectionFailHandler handler,
            Object[] args) throws SQLException {

        // Replaces null or empty args with DEFAULT_ARGS, so every call without arguments shares
        // one cache key.
        if(args == null || args.length == 0) {
            args = DEFAULT_ARGS;
        }
        String val = (String) lifeCycleCache.get(selector.getCacheName(), args);

        if (val == null) {

            val = determineDataSourceBySelector(dataSourceRegistry, selector, handler, args);

            lifeCycleCache.put(selector.getCacheName(), args, val);

        }
        return val;
    }


    /**
     * Synchronized on this instance and also holds the cache's write lock for dataSourceLock in
     * globalLock. When the selector returns null, the fail handler picks the key. The result is
     * not written to the cache here.
     */
    @Override
    protected synchronized String reSelect(
            final DataSourceRegistry dataSourceRegistry,
            final DataSourceSelector selector,
            final DataSourceSelectionFailHandler handler,
            final Object[] args) throws SQLException {

        String cacheName = "globalLock";
        String lockKey = "dataSourceLock";

        try{
            String key = lifeCycleCache.executeWriteLock(cacheName, new LockTemplate<String>() {
                @Override
                public String execute() throws Exception {
                    String key = selector.select(dataSourceRegistry, args);
                    if(key==null) {
                        return handler.handle(dataSourceRegistry, args);
                    } else {
                        return key;
                    }

                }
            }
                    ,lockKey
                    );

            return key;
        } catch (SQLException se) {
            throw se;
        } catch(Exception e){
            throw new RuntimeException(e);
        }
    }


    public void setLifeCycleCache(LifeCycleCache lifeCycleCache) {
        this.lifeCycleCache = lifeCycleCache;
    }


}
