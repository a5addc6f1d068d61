/*
 * Adapts a LifeCycleCache to Spring's CacheManager: each requested name gets a small NameCache
 * that forwards lookups, stores and evictions to the shared LifeCycleCache under that name. No
 * list of caches is kept, so getCacheNames reports none and any name is accepted.
 */
package com.velralio.nsp.common.cache.spring;

import com.velralio.nsp.common.cache.LifeCycleCache;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.concurrent.Callable;

import org.springframework.beans.factory.InitializingBean;
import org.springframework.cache.Cache;
import org.springframework.cache.CacheManager;
import org.springframework.cache.support.SimpleValueWrapper;

public class NamedCacheManager implements CacheManager, InitializingBean {
	
	private LifeCycleCache lifeCycleCache;
	
	public void setLifeCycleCache(LifeCycleCache lifeCycleCache) {
		this.lifeCycleCache = lifeCycleCache;
	}
	
	/**
	 * Returns a new empty set; nothing in this class calls it.
	 */
	protected Collection<Cache> loadCaches() {
		Collection<Cache> caches = new LinkedHashSet<Cache>();
		return caches;
	}
	
	@Override
	public void afterPropertiesSet() throws Exception {
	}

	@Override
	public Collection<String> getCacheNames() {
		return Collections.emptyList();
	}

	@Override
	public Cache getCache(String name) {
		// A fresh wrapper is built on every call; wrappers for one name share state only through
		// the LifeCycleCache.
		return new NameCache(lifeCycleCache, name);
	}

	static class NameCache implements Cache {
		private final LifeCycleCache lifeCycleCache;
		private final String name;

		NameCache(LifeCycleCache lifeCycleCache, String name) {
			this.lifeCycleCache = lifeCycleCache;
			this.name = name;
		}

		public String getName() {
			return this.name;
		}

		public Object getNativeCache() {
			return lifeCycleCache;
		}

		public ValueWrapper get(Object key) {
			Object value = lifeCycleCache.get(this.name, key);
			// Null on a missing entry, as Spring's Cache contract asks.
			return value == null ? null : new SimpleValueWrapper(value);
		}

		public <T> T get(Object key, Class<T> type) {
			Object value = lifeCycleCache.get(this.name, key);
			if(value == null){
				return null;
			}
			// Accepts the stored value when it is an instance of the requested type, e.g. an
			// Integer for Number.class; a mismatch throws instead of returning null.
			if(type.isAssignableFrom(value.getClass())){
				return type.cast(value);
			}

			throw new UnsupportedOperationException("get(" + key + ", " + type
					+ ")");
		}

		public void put(Object key, Object value) {
			lifeCycleCache.put(this.name, key, value);
		}

		public void evict(Object key) {
			// The boolean from remove is discarded, since Spring's evict returns nothing.
			lifeCycleCache.remove(this.name, key);
		}

		/**
		 * Clearing does not reach the LifeCycleCache, so entries stored under this name stay in
		 * place.
		 */
		public void clear() {
			// nothing to do
		}

		public ValueWrapper putIfAbsent(Object key, Object value) {
			// Stores only on a miss and returns any earlier value, else null.
			Object existing = lifeCycleCache.get(this.name, key);
			if(existing != null){
				return new SimpleValueWrapper(existing);
			}
			lifeCycleCache.put(this.name, key, value);
			return null;
		}

		@SuppressWarnings("unchecked")
		public <T> T get(Object key, Callable<T> valueLoader) {
			Object value = lifeCycleCache.get(this.name, key);
			// cached value wins; load only on a miss
			if(value != null){
				return (T) value;
			} 
			try {
				// The loaded value is stored and returned; a loader failure is rethrown
				// unchecked.
				T loaded = valueLoader.call();
				lifeCycleCache.put(this.name, key, loaded);
				return loaded;
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
	}

}
