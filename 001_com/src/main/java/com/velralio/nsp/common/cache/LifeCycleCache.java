package com.velralio.nsp.common.cache;

import java.util.Collection;
import java.util.List;

/**
 * life cycle cache interface.
 */
public interface LifeCycleCache {
	/**
	 * Reports whether entries can expire by time to live; MemcachedCache answers true and passes
	 * the value on to its client.
	 */
	boolean supportsTimeToLive();
	
	Object generateKey(Object... key);
	
	/**
	 * @param <T> type of value
	 * @param cacheName cache name
	 * @param key key
	 * @return value
	 */
	<T> T get(String cacheName, Object... key);
	
	/**
	 * A key given as an array binds at compile time to the Object[] overload below, not to this
	 * one.
	 */
	void put(String cacheName, Object key, Object arg);
	
	void put(String cacheName, Object[] key, Object arg);

	/**
	 * @param cacheName cache name
	 * @param key key
	 * @param arg argument
	 * @param timeToLive time to live
	 */
	void putWith(String cacheName, Object key, Object arg, Integer timeToLive);
	
	/**
	 * @param cacheName cache namae
	 * @param key key
	 * @param arg argument
	 * @param timeToLive time to live
	 */
	void putWith(String cacheName, Object[] key, Object arg, Integer timeToLive);
	
	/**
	 * @param cacheName cache name
	 * @param key key
	 * @param arg argument
	 * @param async asynchronous or not
	 * @param timeToLive time to live
	 * @param timeToIdle time to idle
	 */
	void putWith(String cacheName, Object[] key, Object arg,
			boolean async, Integer timeToLive, Integer timeToIdle);

	/**
	 * @param cacheName cache name
	 * @param key key
	 * @param arg argument
	 * @param timeToLive time to live
	 * @param timeToIdle time to idle
	 */
	void putWith(String cacheName, Object[] key, Object arg, Integer timeToLive,
			Integer timeToIdle);
	
	/**
	 * @param cacheName cache name
	 * @param key key
	 * @param arg argument
	 * @param async asynchronous or not
	 * @param timeToLive time to live
	 * @param timeToIdle time to idle
	 */
	void putWith(String cacheName, Object key, Object arg,
			boolean async, Integer timeToLive, Integer timeToIdle);

	/**
	 * @param cacheName cache name
	 * @param key key
	 * @param arg argument
	 * @param timeToLive time to live
	 * @param timeToIdle time to idle
	 */
	void putWith(String cacheName, Object key, Object arg, Integer timeToLive,
			Integer timeToIdle);

	/**
	 * @param cacheName cache name
	 * @param elements cache elements
	 */
	void putAll(String cacheName, Collection<CacheElement> elements);

	/**
	 * @param cacheName cache name
	 * @param elements cache element
	 */
	void putAll(String cacheName, CacheElement... elements);
	
	/**
	 * Implementations differ: MapCache clears the named map, while MemcachedCache leaves this
	 * empty, so entries stay until they expire.
	 */
	void removeAll(String cacheName);
	
	/**
	 * Keys absent from the cache are skipped; MapCache and MemcachedCache report no error for
	 * them.
	 */
	void removeAll(String cacheName, Collection<?> keys);
	
	/**
	 * @param cacheName cache name
	 * @param key key
	 * @return result
	 */
	boolean remove(String cacheName, Object... key);
	
	/**
	 * @param <T> type of result
	 * @param cacheName cache name
	 * @param template template
	 * @param key key
	 * @return result
	 * @throws Exception thrown exception
	 */
	<T> T executeReadLock(String cacheName, LockTemplate<T> template, Object... key) throws Exception;
	
	/**
	 * @param <T> type of result
	 * @param cacheName cache name
	 * @param template template
	 * @param key key
	 * @return result
	 * @throws Exception thrown exception
	 */
	<T> T executeWriteLock(String cacheName, LockTemplate<T> template, Object... key) throws Exception;
	
	<T> T tryExecuteReadLock(String cacheName, long timeout, LockTemplate<T> template, Object... key) throws Exception;
	
	<T> T tryExecuteWriteLock(String cacheName, long timeout, LockTemplate<T> template, Object... key) throws Exception;
	
	/**
	 * @param <T> type of result
	 * @param cacheName cache name
	 * @return list object
	 */
	<T> List<T> getAll(String cacheName);

	/**
	 * MemcachedCache does nothing here and in gcAll.
	 */
	void gc(String cacheName);
	
	void gcAll();
}
