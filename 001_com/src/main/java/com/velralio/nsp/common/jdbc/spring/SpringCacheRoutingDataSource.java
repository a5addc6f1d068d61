package com.velralio.nsp.common.jdbc.spring;

import java.sql.SQLException;
import java.util.Arrays;

import org.springframework.cache.Cache;
import org.springframework.cache.CacheManager;

public class SpringCacheRoutingDataSource extends AbstractRoutingDataSource {

    public SpringCacheRoutingDataSource() {
        super();
    }

    public SpringCacheRoutingDataSource(DataSourceRegistry dataSourceRegistry) {
        super(dataSourceRegistry);
    }

    private CacheManager cacheManager = null;

    @Override
    protected String determineDataSourceByCache(DataSourceRegistry dataSourceRegistry, DataSourceSelector selector,
            DataSourceSelectionFailHandler handler, Object[] args) throws SQLException {
        Cache cache = getCacheManager().getCache(selector.getCacheName());
        // Null and empty argument arrays are replaced by DEFAULT_ARGS, so both share one cache
        // entry.
        if (args == null || args.length == 0) {
            args = DEFAULT_ARGS;
        }
        // A list, unlike the array, is equal to another list of equal arguments.
        final Object cacheKey = Arrays.asList(args);
        Cache.ValueWrapper valueWrapper = cache.get(cacheKey);

        if (valueWrapper == null) {
            String key = determineDataSourceBySelector(dataSourceRegistry, selector, handler, args);
            cache.put(cacheKey, key);
            return key;
        }

        // A hit returns the stored key as a String without consulting the registry or handler.
        return (String) valueWrapper.get();
    }

    public CacheManager getCacheManager() {
        return cacheManager;
    }

    public void setCacheManager(CacheManager cacheManager) {
        this.cacheManager = cacheManager;
    }

}
