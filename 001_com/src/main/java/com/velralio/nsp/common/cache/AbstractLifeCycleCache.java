/*
 * Maps the public LifeCycleCache operations onto a few abstract storage hooks: doGet, put of a
 * CacheElement, doRemove and doRemoveAll. Keys are normalized through getKey, and values are
 * wrapped in a CacheElement with their expiry settings before they reach put. Subclasses supply
 * the storage; gc and gcAll do nothing here and are meant to be overridden.
 */
package com.velralio.nsp.common.cache;

import com.velralio.nsp.common.cache.spring.SafeKeyGenerator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.springframework.cache.interceptor.KeyGenerator;

/**
 * ・keyとしての特性を実装する。
 */
public abstract class AbstractLifeCycleCache implements LifeCycleCache {
	/**
	 * Used only by generateKey. get, put, remove and removeAll build their keys with SafeKeyGenerator
	 * instead.
	 */
	private KeyGenerator keyGenerator;

	@Override
	public Object generateKey(Object... params) {
		// Passes null for both the target and the method to Spring's KeyGenerator, so only params
		// can shape the key; setKeyGenerator must have been called first.
		return keyGenerator.generate(null, null, params);
	}

	@Override
	public <T> T get(String cacheName, Object... key) {
		// The varargs array goes to getKey(Object...), so get(name, a, b) looks up the key that
		// SafeKeyGenerator builds from [a, b].
		return (T) doGet(cacheName, getKey(key));
	}

	protected abstract Object doGet(String cacheName, Object key);

	@Override
	public void put(String cacheName, Object key, Object value) {
		// The key passes through getKey, as it does for reads and removals.
		CacheElement ce = new CacheElement(getKey(key), value);
		put(cacheName, ce);
	}

	@Override
	public void put(String cacheName, Object[] key, Object value) {
		CacheElement ce = new CacheElement(getKey(key), value);
		put(cacheName, ce);
	}

	/**
	 * Unwraps exactly one level of nesting. A call with a single Object[] argument [[a, b]] is
	 * keyed as [a, b], so it lands on the same key as the direct [a, b].
	 */
	protected Object getKey(Object... params) {
		// An Object[] passed as the one key (Spring's Cache view) is keyed by its elements, as put does.
		return SafeKeyGenerator.generateKey(params.length == 1 && params[0] instanceof Object[] ? (Object[]) params[0] : params);
	}

	/**
	 * A non-array key is returned unchanged without going through SafeKeyGenerator; only an array
	 * is delegated to the varargs overload.
	 */
	protected Object getKey(Object param) {
		if (param instanceof Object[]) {
			return getKey((Object[]) param);
		}
		return param;
	}

	@Override
	public void putWith(String cacheName, Object[] key, Object value, boolean eternal, Integer timeToIdleSeconds, Integer timeToLiveSeconds) {
		CacheElement ce = new CacheElement(getKey(key), value, eternal, timeToIdleSeconds, timeToLiveSeconds);
		put(cacheName, ce);
	}

	@Override
	public void putWith(String cacheName, Object[] key, Object value, Integer timeToIdleSeconds, Integer timeToLiveSeconds) {
		CacheElement ce = new CacheElement(getKey(key), value, false, timeToIdleSeconds, timeToLiveSeconds);
		put(cacheName, ce);
	}

	/**
	 * Copies the varargs into a list and delegates to the collection form of putAll.
	 */
	@Override
	public void putAll(String cacheName, CacheElement... args) {
		List<CacheElement> list = new ArrayList<CacheElement>();
		for (CacheElement arg : args) {
			list.add(arg);
		}
		putAll(cacheName, list);
	}

	protected abstract void put(String cacheName, CacheElement element);

	@Override
	public boolean remove(String cacheName, Object... key) {
		return doRemove(cacheName, getKey(key));
	}

	protected abstract boolean doRemove(String cacheName, Object key);

	@Override
	public void removeAll(String cacheName, Collection<?> keys) {
		// Each key goes through getKey(Object), so array keys are converted while plain keys pass
		// through as they are.
		List<Object> convertKeys = new ArrayList<Object>(keys.size());
		for (Object key : keys) {
			convertKeys.add(getKey(key));
		}
		doRemoveAll(cacheName, convertKeys);
	}

	protected abstract void doRemoveAll(String cacheName, Collection<?> keys);

	@Override
	public void putWith(String cacheName, Object key, Object value, boolean eternal, Integer timeToIdleSeconds, Integer timeToLiveSeconds) {
		CacheElement ce = new CacheElement(getKey(key), value, eternal, timeToIdleSeconds, timeToLiveSeconds);
		put(cacheName, ce);
	}

	@Override
	public void putWith(String cacheName, Object key, Object value, Integer timeToIdleSeconds, Integer timeToLiveSeconds) {
		CacheElement ce = new CacheElement(getKey(key), value, false, timeToIdleSeconds, timeToLiveSeconds);
		put(cacheName, ce);
	}

	@Override
	public void putWith(String cacheName, Object key, Object value, Integer timeToLiveSeconds) {
		// The single time value is used as both the idle and the live timeout, so the entry
		// expires after that many seconds from creation whether or not it is read.
		CacheElement ce = new CacheElement(getKey(key), value, false, timeToLiveSeconds, timeToLiveSeconds);
		put(cacheName, ce);
	}

	@Override
	public void putWith(String cacheName, Object[] key, Object value, Integer timeToLiveSeconds) {
		CacheElement ce = new CacheElement(getKey(key), value, false, timeToLiveSeconds, timeToLiveSeconds);
		put(cacheName, ce);
	}

	public void setKeyGenerator(KeyGenerator keyGenerator) {
		this.keyGenerator = keyGenerator;
	}

	/**
	 * No-op here; AbstractMapCache overrides it to sweep expired entries.
	 */
	@Override
	public void gc(String cacheName) {
	}

	@Override
	public void gcAll() {
	}
}
