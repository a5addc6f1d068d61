package com.velralio.nsp.common.cache;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

import org.junit.Test;

public class MapCacheTest {

	@Test
	public void mapCacheLifeCycle() throws Exception {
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

		cache.put("c", "plain", "p");
		cache.putWith("c", "ttl", "live", 1);
		cache.putWith("c", "tti", "idle", 1, 10);
		cache.putWith("gone", "x", "y", 1);
		Thread.sleep(600);
		assertEquals("idle", cache.get("c", "tti"));
		Thread.sleep(600);
		assertNull(cache.get("c", "ttl"));
		assertEquals("idle", cache.get("c", "tti"));
		Thread.sleep(1100);
		// gc drops what expired; getAll lists what is left.
		cache.gcAll();
		assertEquals(Arrays.asList("p"), cache.getAll("c"));
		assertTrue(cache.getAll("gone").isEmpty());

		assertEquals("r", cache.executeReadLock("c", () -> "r", "k"));
		assertEquals("w", cache.executeWriteLock("c", () -> "w", "k"));
		assertEquals("tr", cache.tryExecuteReadLock("c", 10, () -> "tr", "k"));
		assertEquals("tw", cache.tryExecuteWriteLock("c", 10, () -> "tw", "k"));
		cache.removeAll("c");
		assertTrue(cache.getAll("c").isEmpty());
	}

	@Test
	public void weakHashMapCacheLifeCycle() throws Exception {
		LifeCycleCache cache = new WeakHashMapCache();
		cache.put("w", "a", 1);
		cache.putWith("w", "b", 2, 1);
		assertEquals(Integer.valueOf(1), cache.get("w", "a"));
		assertEquals(Integer.valueOf(2), cache.get("w", "b"));
		Thread.sleep(1100);
		cache.gc("w");
		assertEquals(new HashSet<>(Arrays.asList(1)), new HashSet<>(cache.getAll("w")));
		assertEquals("w", cache.executeWriteLock("w", () -> "w", "a"));
	}
}
