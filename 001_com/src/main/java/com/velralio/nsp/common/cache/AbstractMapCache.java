/*
 * Stores each named cache as a map from key to a SoftReference of CacheElement, held in a
 * concurrent map and created lazily per name by createCache. Reads check the soft reference and
 * the idle and live timeouts, and a hit updates the last-access time; writes stamp both the cache
 * time and the access time. Changes to one cache synchronize on that cache's map, and the lock
 * methods use the same monitor, so a template run under executeWriteLock cannot overlap the
 * class's synchronized writes to that map. gc and gcAll sweep cleared and timed-out entries by way
 * of getAll.
 */
package com.velralio.nsp.common.cache;

import com.velralio.nsp.common.util.CommonUtils;

import java.lang.ref.SoftReference;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public abstract class AbstractMapCache extends AbstractLifeCycleCache {

	/**
	 * Outer map from cache name to its entry map. Entries hold SoftReferences, so the garbage
	 * collector may clear their values under memory pressure.
	 */
	private ConcurrentMap<String, Map<Object, SoftReference<CacheElement>>> cacheManager = new ConcurrentHashMap<String, Map<Object, SoftReference<CacheElement>>>();

	@Override
	protected Object doGet(String cacheName, Object key) {
		Map<Object, SoftReference<CacheElement>> cache = getCache(cacheName);
		SoftReference<CacheElement> softReference = getFromCache(cache, key);
		if (softReference == null) {
			return null;
		}
		CacheElement element = softReference.get();
		// The garbage collector has cleared this value. Instead of removing only this key, the
		// whole map is swept under its lock for every entry whose reference is cleared.
		if (element == null) {
			synchronized (cache) {
				Set<Object> keys = CommonUtils.set();
				for (Map.Entry<Object, SoftReference<CacheElement>> entry : cache.entrySet()) {
					if (entry.getValue() != null && entry.getValue().get() == null) {
						keys.add(entry.getKey());
					}
				}
				for (Object k : keys) {
					cache.remove(k);
				}
			}
			return null;
		}
		long current = System.currentTimeMillis();
		// A timed-out entry is handed to remove(), which rebuilds the key through getKey, and the
		// read reports a miss.
		if (isTimeout(current, element)) {
			remove(cacheName, key);
			return null;
		}
		// A hit updates the access time, which restarts the idle timeout.
		element.setLastAccessTime(current);
		return element.getValue();
	}

	protected SoftReference<CacheElement> getFromCache(Map<Object, SoftReference<CacheElement>> cache, Object key) {
		return cache.get(key);
	}

	/**
	 * Both limits are in seconds and are scaled to milliseconds; either one may end the entry.
	 * Example: last access at 10000 ms with an idle limit of 5 gives 15000, so the entry times out
	 * once current exceeds 15000.
	 */
	protected boolean isTimeout(long current, CacheElement element) {
		if (element.getTimeToIdle() != null) {
			long tm = element.getLastAccessTime() + element.getTimeToIdle() * 1000L;
			if (current > tm)
				return true;
		}
		if (element.getTimeToLive() != null) {
			long tm = element.getCacheTime() + element.getTimeToLive() * 1000L;
			if (current > tm)
				return true;
		}
		return false;
	}

	@Override
	protected void put(String cacheName, CacheElement element) {
		Map<Object, SoftReference<CacheElement>> cache = getCache(cacheName);
		long current = System.currentTimeMillis();
		element.setCacheTime(current);
		element.setLastAccessTime(current);
		synchronized (cache) {
			cache.put(element.getKey(), new SoftReference<CacheElement>(element));
		}
	}

	@Override
	public void putAll(String cacheName, Collection<CacheElement> args) {
		Map<Object, SoftReference<CacheElement>> cache = getCache(cacheName);
		synchronized (cache) {
			// All elements in one batch share a single timestamp and are stored under one lock, so
			// readers that take the lock see either none or all of them.
			long current = System.currentTimeMillis();
			for (CacheElement element : args) {
				element.setCacheTime(current);
				element.setLastAccessTime(current);
				cache.put(element.getKey(), new SoftReference<CacheElement>(element));
			}
		}
	}

	@Override
	public void removeAll(String cacheName) {
		Map<Object, SoftReference<CacheElement>> cache = getCache(cacheName);
		synchronized (cache) {
			cache.clear();
		}
	}

	@Override
	protected void doRemoveAll(String cacheName, Collection<?> keys) {
		Map<Object, SoftReference<CacheElement>> cache = getCache(cacheName);
		synchronized (cache) {
			for (Object key : keys) {
				cache.remove(key);
			}
		}
	}

	@Override
	protected boolean doRemove(String cacheName, Object key) {
		Map<Object, SoftReference<CacheElement>> cache = getCache(cacheName);
		synchronized (cache) {
			cache.remove(key);
		}
		// Returns true even when no entry existed for the key.
		return true;
	}

	/**
	 * putIfAbsent settles a race between threads creating the same cache: the losing thread drops
	 * its new map and returns the one already registered, so every caller synchronizes on the same
	 * object.
	 */
	protected Map<Object, SoftReference<CacheElement>> getCache(String cacheName) {
		Map<Object, SoftReference<CacheElement>> cache = cacheManager.get(cacheName);
		Map<Object, SoftReference<CacheElement>> org = null;
		if (cache == null) {
			cache = createCache();
			org = cacheManager.putIfAbsent(cacheName, cache);
		}
		return org != null ? org : cache;
	}

	protected abstract Map<Object, SoftReference<CacheElement>> createCache();

	// ----------------------------------------------------------------
	// lock
	// ----------------------------------------------------------------
	@Override
	public <T> T executeReadLock(String cacheName, LockTemplate<T> template, Object... key) throws Exception {
		Object target = getKey(key);
		try {
			acquireReadLockOnKey(cacheName, target);
			return template.execute();
		} finally {
			releaseReadLockOnKey(cacheName, target);
		}
	}

	/**
	 * Empty hooks for subclasses; executeReadLock itself takes no lock here.
	 */
	protected void acquireReadLockOnKey(String cacheName, Object key) {
	}

	protected void releaseReadLockOnKey(String cacheName, Object key) {

	}

	@Override
	public synchronized <T> T executeWriteLock(String cacheName, LockTemplate<T> template, Object... key) throws Exception {
		Map<Object, SoftReference<CacheElement>> cache = getCache(cacheName);
		synchronized (cache) {
			return template.execute();
		}
	}

	@Override
	public synchronized <T> T tryExecuteReadLock(String cacheName, long wait, LockTemplate<T> template, Object... key) throws Exception {
		Map<Object, SoftReference<CacheElement>> cache = getCache(cacheName);
		synchronized (cache) {
			try {
				return template.execute();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				throw e;
			}
		}
	}

	@Override
	public synchronized <T> T tryExecuteWriteLock(String cacheName, long waite, LockTemplate<T> template, Object... key) throws Exception {
		Map<Object, SoftReference<CacheElement>> cache = getCache(cacheName);
		synchronized (cache) {
			try {
				return template.execute();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				throw e;
			}
		}
	}

	@Override
	public boolean supportsTimeToLive() {
		return true;
	}

	@Override
	public <T> List<T> getAll(String cacheName) {

		Map<Object, SoftReference<CacheElement>> cache = getCache(cacheName);
		long current = System.currentTimeMillis();
		List<T> result = CommonUtils.list();
		synchronized (cache) {
			Set<Object> expired = CommonUtils.set();
			for (Map.Entry<Object, SoftReference<CacheElement>> entry : cache.entrySet()) {
				SoftReference<CacheElement> softReference = entry.getValue();
				if (softReference == null) {
					expired.add(entry.getKey());
					continue;
				}
				CacheElement element = softReference.get();
				if (element == null) {
					expired.add(entry.getKey());
					continue;
				}
				if (isTimeout(current, element)) {
					expired.add(entry.getKey());
					continue;
				}
				result.add((T) element.getValue());
				element.setLastAccessTime(current);
			}

			// The removal runs while the lock is still held; the nested lock on the same map
			// inside doRemoveAll is reentrant.
			doRemoveAll(cacheName, expired);
		}
		return result;
	}

	@Override
	public void gc(String cacheName) {
		getAll(cacheName);
	}

	@Override
	public void gcAll() {
		for (Map.Entry<String, Map<Object, SoftReference<CacheElement>>> entry : cacheManager.entrySet()) {
			gc(entry.getKey());
			Map<Object, SoftReference<CacheElement>> map = entry.getValue();
			if (CommonUtils.isEmpty(map)) {
				cacheManager.remove(entry.getKey());
			}
		}
	}
}
