/*
 * Runs MemcachedCache against a live memcached server through one client shared by all tests. It
 * covers values under plain and array keys, misses for another key or cache name, the write-lock
 * helper, removal and expiry in whole seconds. The cache name carries System.nanoTime(), which
 * keeps entries of earlier runs on the same server out of these reads.
 */
package com.velralio.nsp.common.cache;

import static org.junit.Assert.*;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import net.rubyeye.xmemcached.MemcachedClient;
import net.rubyeye.xmemcached.XMemcachedClientBuilder;
import net.rubyeye.xmemcached.utils.AddrUtil;

/**
 * Runs against the memcached that .ci/run starts (nsp.memcached.address, 127.0.0.1:11211).
 */
public class MemcachedCacheTest {

	private static MemcachedClient client;

	private final String cacheName = "memcached-test-" + System.nanoTime();

	@BeforeClass
	public static void connect() throws Exception {
		client = new XMemcachedClientBuilder(AddrUtil.getAddresses(
				System.getProperty("nsp.memcached.address", "127.0.0.1:11211"))).build();
	}

	@AfterClass
	public static void disconnect() throws Exception {
		// The one client every test shares is shut down only after the last test.
		client.shutdown();
	}

	@Test
	public void lifeCycleCacheApiOnMemcached() throws Exception {
		MemcachedCache cache = new MemcachedCache(client);
		cache.put(cacheName, "k", "v");
		cache.put(cacheName, new Object[] { "tenant 1", 2 }, "arr");
		assertEquals("v", cache.get(cacheName, "k"));
		assertEquals("arr", cache.get(cacheName, "tenant 1", 2));
		assertNull(cache.get(cacheName, "tenant 1", 3));
		// The same key under another cache name misses, so entries are kept apart by cache name.
		assertNull(cache.get("other-" + cacheName, "k"));

		assertEquals("locked", cache.executeWriteLock(cacheName, () -> "locked", "lock"));

		cache.remove(cacheName, "tenant 1", 2);
		assertNull(cache.get(cacheName, "tenant 1", 2));

		// memcached counts whole seconds: a 1 s entry lives at most 1 s, possibly much less.
		cache.putWith(cacheName, "ttl", "short", 1);
		cache.putWith(cacheName, "ttl10", "kept", 10);
		// After 1.2 s the 1 s entry must be gone, while the 10 s entry and "k", which has no
		// limit, remain.
		Thread.sleep(1200);
		assertNull(cache.get(cacheName, "ttl"));
		assertEquals("kept", cache.get(cacheName, "ttl10"));
		assertEquals("v", cache.get(cacheName, "k"));
	}

	@Test
	public void keysWithSpacesControlCharactersAndOverLengthAreStored() {
		MemcachedCache cache = new MemcachedCache(client);
		StringBuilder longKey = new StringBuilder();
		for (int i = 0; i < 300; i++) {
			longKey.append("x ");
		}
		Object[] key = { longKey.toString(), "line\nbreak\t\u00e9" };
		cache.put(cacheName, key, "long");
		assertEquals("long", cache.get(cacheName, key));
		key[1] = "line\nbreak\t\u00e8";
		assertNull(cache.get(cacheName, key));
	}
}
