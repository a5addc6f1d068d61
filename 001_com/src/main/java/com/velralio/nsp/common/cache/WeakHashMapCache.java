/*
 * Keeps each named cache in a WeakHashMap, whose entries can vanish once their key is no longer
 * strongly held elsewhere.
 */
package com.velralio.nsp.common.cache;

import java.lang.ref.SoftReference;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * weak hash map cache class.
 */
public class WeakHashMapCache extends AbstractMapCache {

	@Override
	protected Map<Object, SoftReference<CacheElement>> createCache() {
		return new WeakHashMap<Object, SoftReference<CacheElement>>();
	}

	@Override
	protected SoftReference<CacheElement> getFromCache(
			Map<Object, SoftReference<CacheElement>> cache, Object key) {
		// WeakHashMap is not thread-safe, so reads lock the map itself.
		synchronized (cache) {
			return cache.get(key);
		}
	}
}
