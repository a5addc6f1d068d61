/*
 * Exercises the LifeCycleCache API of MapCache and, for expiry, of WeakHashMapCache as well. An
 * array key passed as one Object[] or as varargs reaches the same entry. The lock helpers hand
 * back their supplier's result. Entries with a time to live or a time to idle are dropped by gcAll
 * once they expire, while entries with no limit stay.
 */
package com.velralio.nsp.common.cache;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;

public class MapCacheTest {

	@Test
	public void arrayKeysAndLockTemplates() throws Exception {
		LifeCycleCache cache = new MapCache();
		// Object[] keys, as LifeCycleCacheRoutingDataSource puts them, are found again.
		cache.put("c", new Object[] { "db", 1 }, "node1");
		assertEquals("node1", cache.get("c", "db", 1));
		assertEquals("node1", cache.get("c", new Object[] { "db", 1 }));
		cache.putWith("c", new Object[] { "db", 2 }, "node2", 10);
		assertEquals("node2", cache.get("c", "db", 2));
		assertNull(cache.get("c", "db", 3));
		assertTrue(cache.remove("c", "db", 2));
		assertNull(cache.get("c", "db", 2));
		cache.removeAll("c", Collections.singletonList(new Object[] { "db", 1 }));
		assertNull(cache.get("c", "db", 1));

		// Each lock helper runs the supplier under a lock for cache "c" and key "k" and returns
		// its value; the try variants take an extra 10 and still return the supplier's value here.
		assertEquals("r", cache.executeReadLock("c", () -> "r", "k"));
		assertEquals("w", cache.executeWriteLock("c", () -> "w", "k"));
		assertEquals("tr", cache.tryExecuteReadLock("c", 10, () -> "tr", "k"));
		assertEquals("tw", cache.tryExecuteWriteLock("c", 10, () -> "tw", "k"));
		cache.put("c", "plain", "p");
		cache.removeAll("c");
		assertTrue(cache.getAll("c").isEmpty());
	}

	@Test
	public void timeToLiveTimeToIdleAndGc() throws Exception {
		List<LifeCycleCache> caches = Arrays.asList(new MapCache(), new WeakHashMapCache());
		for (LifeCycleCache cache : caches) {
			cache.put("c", "plain", "p");
			// With one number the entry lives 1 s from the put however often it is read; with two,
			// the first (1 s) counts from the last read and the 10 keeps it alive beyond this
			// test.
			cache.putWith("c", "ttl", "live", 1);
			cache.putWith("c", "tti", "idle", 1, 10);
			cache.putWith("c", "unread", "u", 1, 10);
		}
		Thread.sleep(500);
		for (LifeCycleCache cache : caches) {
			// A read extends the idle time but not the live time.
			assertEquals("live", cache.get("c", "ttl"));
			assertEquals("idle", cache.get("c", "tti"));
		}
		Thread.sleep(700);
		for (LifeCycleCache cache : caches) {
			// Trace at about 1.2 s: "ttl" is 1.2 s old and gone, "tti" was last read 0.7 s ago and
			// stays, "unread" has been idle 1.2 s and is gone, and "plain" has no limit.
			cache.gcAll();
			assertEquals(new HashSet<>(Arrays.asList("p", "idle")), new HashSet<>(cache.getAll("c")));
		}
	}
}
