/*
 * Keeps each named cache as a ConcurrentHashMap of soft-referenced elements built by createCache,
 * and removes entries directly from the map that getCache returns for the name.
 */
package com.velralio.nsp.common.cache;

import java.lang.ref.SoftReference;
import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * map cache class.
 */
public class MapCache extends AbstractMapCache {
	/* (不要Javadoc)
	 * @see com.velralio.nsp.common.cache.AbstractMapCache#createCache()
	 */
	@Override
	protected Map<Object, SoftReference<CacheElement>> createCache() {
		return new ConcurrentHashMap<Object, SoftReference<CacheElement>>();
	}

	/**
	 * remove all
	 */
	@Override
	public void removeAll(String cacheName) {
		// Clearing drops every entry of this one named map; other cache names keep theirs.
		Map<Object, SoftReference<CacheElement>> cache = this.getCache(cacheName);
		cache.clear();
	}

	@Override
	protected void doRemoveAll(String cacheName, Collection<?> keys) {
		Map<Object, SoftReference<CacheElement>> cache = this.getCache(cacheName);
		for (Object key : keys) {
			cache.remove(key);
		}
	}

	@Override
	protected boolean doRemove(String cacheName, Object key) {
		Map<Object, SoftReference<CacheElement>> cache = this.getCache(cacheName);
		// True is returned whether or not the key was present, since the map's return value is
		// discarded.
		cache.remove(key);
		return true;
	}
}
