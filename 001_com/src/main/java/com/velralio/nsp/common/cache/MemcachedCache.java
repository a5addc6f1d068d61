/*
 * Stores entries in memcached through an xmemcached client, turning each cache name and key into
 * one String key through the base class. Writes use the element's time to live or else the default
 * expiration, each get and set waits up to the configured timeout, and checked client failures are
 * rethrown wrapped in RuntimeException. Read and write locks both synchronize on the client
 * object, so they serialize only callers in this JVM that share that client.
 */
package com.velralio.nsp.common.cache;

import java.util.Collection;
import java.util.List;
import java.util.concurrent.TimeoutException;

import net.rubyeye.xmemcached.MemcachedClient;
import net.rubyeye.xmemcached.exception.MemcachedException;

/**
 * memcached cache class.
 */
public class MemcachedCache extends AbstractLifeCycleCache {

	public MemcachedCache() {
	}

	/**
	 * @param client client
	 */
	public MemcachedCache(MemcachedClient client) {
		this.client = client;
	}

	/**
	 * Default expiration passed to memcached when an element has no time to live: 60*60*24 =
	 * 86400, one day counted in seconds.
	 */
	private int expiration = 60 * 60 * 24;

	public void setExpiration(int expiration) {
		this.expiration = expiration;
	}

	/**
	 * Milliseconds each get or set waits for the server before a TimeoutException.
	 */
	private int timeoutMillsecound = 1200;

	public void setTimeoutMillsecound(int timeoutMillsecound) {
		this.timeoutMillsecound = timeoutMillsecound;
	}

	private MemcachedClient client;

	/**
	 * @param client client
	 */
	public void setClient(MemcachedClient client) {
		this.client = client;
	}

	/* (不要Javadoc)
	 * @see com.velralio.nsp.common.cache.AbstractLifeCycleCache#putAll(java.lang.String, java.util.Collection)
	 */
	@Override
	public void putAll(String cacheName, Collection<CacheElement> args) {
		for (CacheElement cm : args) {
			this.put(cacheName, cm);
		}
	}

	/**
	 * Left empty, so clearing a whole cache name removes nothing from the server.
	 */
	@Override
	public void removeAll(String cacheName) {
	}

	@Override
	protected Object doGet(String cacheName, Object key) {
		try {
			return this.client.get(getCacheKey(cacheName, key),
					this.timeoutMillsecound);
		} catch (TimeoutException e) {
			throw new RuntimeException(e);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		} catch (MemcachedException e) {
			throw new RuntimeException(e);
		}
	}
	
	private String getCacheKey(String cacheName, Object key) {
		// The cast requires getKey to produce a String, the key type these memcached calls take.
		return (String)super.getKey(cacheName, key);
	}

	@Override
	protected void put(String cacheName, CacheElement element) {
		try {
			// An element's own time to live replaces the default, e.g. 300 stores for 300 seconds
			// instead of 86400.
			if (element.getTimeToLive() != null) {
				this.client.set(getCacheKey(cacheName, element.getKey()), 
						element.getTimeToLive(),element.getValue(), this.timeoutMillsecound);
			} else {
				this.client.set(getCacheKey(cacheName, element.getKey()), 
						this.expiration, element.getValue(), this.timeoutMillsecound);
			}
		} catch (TimeoutException e) {
			throw new RuntimeException(e);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		} catch (MemcachedException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	protected boolean doRemove(String cacheName, Object key) {
		try {
			// delete is called without the timeout, and true is returned whether or not the key
			// existed.
			this.client.delete(getCacheKey(cacheName, key));
		} catch (TimeoutException e) {
			throw new RuntimeException(e);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		} catch (MemcachedException e) {
			throw new RuntimeException(e);
		}
		return true;
	}

	@Override
	protected void doRemoveAll(String cacheName, Collection<?> keys) {
		for (Object key : keys) {
			this.doRemove(cacheName, key);
		}
	}

	@Override
	public <T> T executeReadLock(String cacheName, LockTemplate<T> template,
			Object... key) throws Exception {
		// Read locking reuses the exclusive write path, so readers also exclude one another.
		return executeWriteLock(cacheName, template, key);
	}

	@Override
	public <T> T executeWriteLock(String cacheName, LockTemplate<T> template,
			Object... key) throws Exception {
		try {
			// Cache name and key are ignored; a single monitor on the client serializes every
			// template run.
			synchronized (this.client) {
				return template.execute();
			}
		} catch (Exception e) {
			throw e;
		}
	}

	@Override
	public <T> T tryExecuteReadLock(String cacheName, long timeout,
			LockTemplate<T> template, Object... key) throws Exception {
		// The timeout is ignored; this waits on the monitor like the untimed form.
		return executeReadLock(cacheName, template, key);
	}

	@Override
	public <T> T tryExecuteWriteLock(String cacheName, long timeout,
			LockTemplate<T> template, Object... key) throws Exception {
		return executeWriteLock(cacheName, template, key);
	}

	@Override
	public boolean supportsTimeToLive() {
		return true;
	}

	@Override
	public <T> List<T> getAll(String cacheName) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void gc(String cacheName) {
	}
	
	@Override
	public void gcAll() {
	}
}
