/*
 * Wires a NamedCacheManager backed by a MapCache into a Spring context with caching enabled.
 * Through @Cacheable it checks that a method body runs only on a miss. Through the Spring Cache
 * view of "greetings" it then checks plain reads, loading with a value loader, and putIfAbsent.
 */
package com.velralio.nsp.common.cache.spring;

import static org.junit.Assert.*;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.springframework.cache.Cache;
import org.springframework.cache.CacheManager;
import org.springframework.cache.annotation.Cacheable;
import org.springframework.cache.annotation.EnableCaching;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

import com.velralio.nsp.common.cache.MapCache;

public class NamedCacheManagerTest {

	@Configuration
	@EnableCaching
	static class Config {
		@Bean
		public CacheManager cacheManager() {
			NamedCacheManager manager = new NamedCacheManager();
			manager.setLifeCycleCache(new MapCache());
			return manager;
		}

		@Bean
		public Greeter greeter() {
			return new Greeter();
		}
	}

	/**
	 * Must be fetched from the context so that its calls pass through Spring's caching proxy; the
	 * counter tells how often the body really ran.
	 */
	public static class Greeter {
		private final AtomicInteger calls = new AtomicInteger();

		public int getCalls() {
			return calls.get();
		}

		@Cacheable("greetings")
		public String greet(String name) {
			calls.incrementAndGet();
			return "hello " + name;
		}
	}

	@Test
	public void cacheableComputesOnMissAndHitsAfter() {
		try (AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext(Config.class)) {
			Greeter greeter = context.getBean(Greeter.class);
			assertEquals("hello a", greeter.greet("a"));
			assertEquals("hello a", greeter.greet("a"));
			// Two calls with "a" ran the body once, and the second was served from "greetings"
			// under the key "a", as the direct read below confirms.
			assertEquals(1, greeter.getCalls());
			assertEquals("hello b", greeter.greet("b"));
			assertEquals(2, greeter.getCalls());

			Cache cache = context.getBean(CacheManager.class).getCache("greetings");
			assertEquals("hello a", cache.get("a").get());
			// A miss gives null rather than a wrapper holding null.
			assertNull(cache.get("missing"));
			// a loaded value is kept, and an existing one is not replaced
			AtomicInteger loads = new AtomicInteger();
			assertEquals("v1", cache.get("c", () -> "v" + loads.incrementAndGet()));
			// The loader is not called a second time: loads stays at 1, so the stored value is
			// still "v1".
			assertEquals("v1", cache.get("c", () -> "v" + loads.incrementAndGet()));
			// putIfAbsent returns a wrapper around the value already there and stores nothing.
			assertEquals("v1", cache.putIfAbsent("c", "other").get());
		}
	}
}
