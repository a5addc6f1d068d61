/*
 * Tests the routing data sources, which pick one of the registry's pools on each call using a
 * selector set for the current thread, and the scopes that set that selector. One registry with
 * two pools, built in setUp, backs every test. Each pool logs in as a different user, so
 * CURRENT_USER() tells which pool served a query. The tests cover the life-cycle-cache and
 * Spring-cache routing variants, fallback through a fail handler, caching of a choice, and
 * DataSourceScope and SchemaScope nested inside a transaction.
 */
package com.velralio.nsp.common.jdbc.spring;

import static org.junit.Assert.*;

import com.velralio.nsp.common.cache.MapCache;
import com.velralio.nsp.common.cache.spring.NamedCacheManager;
import com.velralio.nsp.common.dao.DaoTestDb;
import com.velralio.nsp.common.jdbc.datasource.SchemaNameDataSourceSelector;
import com.velralio.nsp.common.jdbc.datasource.TableNameDataSourceSelector;

import java.sql.SQLException;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.cache.CacheManager;
import org.springframework.cache.concurrent.ConcurrentMapCacheManager;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.DataSourceTransactionManager;
import org.springframework.transaction.support.TransactionTemplate;

/**
 * Two pooled data sources on the test MariaDB: "a" logs in as a user that sees no database, "b"
 * as the test user on the second database. Selectors that look for a table or a schema must
 * therefore route to "b", the default selector to the first entry, "a".
 */
public class RoutingDataSourceTest {

	/**
	 * The user is created without any grants beyond login, so pool "a" cannot find the test table
	 * or schema.
	 */
	private static final String LIMITED_USER = "nsp_route_user" + DaoTestDb.RUN;
	private static final String TABLE = "route_only_b" + DaoTestDb.RUN;
	/**
	 * The schema name is the database at the end of URL2, so only pool "b" can see it.
	 */
	private static final String SCHEMA = DaoTestDb.database(DaoTestDb.URL2);

	private static JdbcTemplate admin;
	private static PoolableDataSourceRegistry registry;

	@BeforeClass
	public static void setUp() throws Exception {
		admin = new JdbcTemplate(DaoTestDb.dataSource(DaoTestDb.URL2));
		// IF NOT EXISTS and the DELETE let setUp run again after an aborted run that left the
		// user, the table or rows behind.
		admin.execute("CREATE USER IF NOT EXISTS '" + LIMITED_USER + "'@'%' IDENTIFIED BY 'x'");
		admin.execute("CREATE TABLE IF NOT EXISTS " + TABLE + " (id INT PRIMARY KEY)");
		admin.update("DELETE FROM " + TABLE);

		DataSourceInfo a = new DataSourceInfo("a");
		// a's URL keeps everything up to and including the last '/', so a URL ending in "/somedb"
		// loses "somedb" and names no database. Both URLs carry useCatalogTerm=Schema, the MariaDB
		// Connector/J option that reports databases as schemas in JDBC metadata.
		a.setUrl(DaoTestDb.withOption(DaoTestDb.URL.substring(0, DaoTestDb.URL.lastIndexOf('/') + 1), "useCatalogTerm=Schema"));
		a.setUserName(LIMITED_USER);
		a.setPassword("x");
		DataSourceInfo b = new DataSourceInfo("b");
		b.setUrl(DaoTestDb.withOption(DaoTestDb.URL2, "useCatalogTerm=Schema"));
		b.setUserName(DaoTestDb.USER);
		b.setPassword(DaoTestDb.PASSWORD);
		for (DataSourceInfo info : Arrays.asList(a, b)) {
			info.setDriverClassName("org.mariadb.jdbc.Driver");
			info.setInitialSize(1);
			info.setMinIdle(1);
			info.setMaxIdle(2);
		}
		// Entries are listed a before b, which makes "a" the first entry the default selector
		// picks.
		registry = new PoolableDataSourceRegistry().setDataSourceInfoReader(new MapDataSourceInfoReader(Arrays.asList(a, b)));
		registry.afterPropertiesSet();
	}

	@AfterClass
	public static void tearDown() throws Exception {
		// Clears any selector or schema name still set for this thread before the pools close.
		DataSourceSelectorUtils.clear();
		if (registry != null) {
			registry.destroy();
		}
		admin.execute("DROP TABLE IF EXISTS " + TABLE);
		admin.execute("DROP USER IF EXISTS '" + LIMITED_USER + "'@'%'");
	}

	/**
	 * CURRENT_USER() returns "name@host", and the part before '@' identifies the pool, either
	 * LIMITED_USER or DaoTestDb.USER.
	 */
	private static String user(AbstractRoutingDataSource routing) {
		String user = new JdbcTemplate(routing).queryForObject("SELECT CURRENT_USER()", String.class);
		return user.substring(0, user.indexOf('@'));
	}

	/** Runs the query through the routing data source with the selector set for this thread. */
	private static String userWith(final AbstractRoutingDataSource routing, DataSourceSelector selector,
			DataSourceSelectionFailHandler handler, Object... args) {
		// The scope sets the selector, handler and args for this thread only while doExecute runs;
		// user(routing) outside any scope falls back to the default, as the last assertion of the
		// first test shows.
		return new DataSourceScope(selector, handler, args) {
			@Override
			protected void doExecute() throws SQLException {
				setResult(user(routing));
			}
		}.execute().getResult();
	}

	@Test
	public void lifeCycleCacheRoutingWithEachSelector() {
		LifeCycleCacheRoutingDataSource routing = new LifeCycleCacheRoutingDataSource(registry);
		MapCache cache = new MapCache();
		routing.setLifeCycleCache(cache);
		// The handler is used when a selector finds no match, and here it always routes to "a".
		DataSourceSelectionFailHandler toA = (r, args) -> "a";

		// No scope is active, so the default selector picks "a" and the limited user answers.
		assertEquals(LIMITED_USER, user(routing));
		// A string selector names the pool directly, so it needs no fail handler.
		assertEquals(DaoTestDb.USER, userWith(routing, new StringDataSourceSelector("b"), null));

		TableNameDataSourceSelector table = new TableNameDataSourceSelector();
		table.setTableName(TABLE);
		assertEquals(DaoTestDb.USER, userWith(routing, table, toA, TABLE));
		// The table selector stores where it found the table in the life-cycle cache, under the
		// region "tableLocation" and keyed by the table name.
		assertEquals("b", cache.get("tableLocation", TABLE));
		TableNameDataSourceSelector missing = new TableNameDataSourceSelector();
		missing.setTableName("route_missing");
		// No pool can see route_missing, so the handler sends the query to "a".
		assertEquals(LIMITED_USER, userWith(routing, missing, toA, "route_missing"));

		assertEquals(DaoTestDb.USER, userWith(routing, new SchemaNameDataSourceSelector(SCHEMA), toA, SCHEMA));
		// No pool can see this schema, so it too falls back to "a".
		assertEquals(LIMITED_USER, userWith(routing, new SchemaNameDataSourceSelector("no_such_schema"), toA, "x"));
		// back outside every scope: the default selector again
		assertEquals(LIMITED_USER, user(routing));
	}

	@Test
	public void springCacheRoutingRemembersTheChoice() {
		NamedCacheManager namedCacheManager = new NamedCacheManager();
		namedCacheManager.setLifeCycleCache(new MapCache());
		// The routing is checked once with a NamedCacheManager backed by MapCache and once with
		// Spring's ConcurrentMapCacheManager.
		for (CacheManager cacheManager : new CacheManager[] { namedCacheManager, new ConcurrentMapCacheManager() }) {
			SpringCacheRoutingDataSource routing = new SpringCacheRoutingDataSource(registry);
			routing.setCacheManager(cacheManager);
			final AtomicInteger selections = new AtomicInteger();
			// This subclass counts how often the selection really runs.
			SchemaNameDataSourceSelector schema = new SchemaNameDataSourceSelector(SCHEMA) {
				@Override
				public String select(DataSourceRegistry dataSourceRegistry, Object... args) throws SQLException {
					selections.incrementAndGet();
					return super.select(dataSourceRegistry, args);
				}
			};
			// the same args (a new array each time) twice: the selector runs once
			assertEquals(DaoTestDb.USER, userWith(routing, schema, null, "tenant1"));
			assertEquals(DaoTestDb.USER, userWith(routing, schema, null, "tenant1"));
			// The second call passes a new args array with the same content, yet it is answered
			// from the cache, so the cache key compares args by content.
			assertEquals(1, selections.get());
		}
	}

	@Test
	public void dataSourceScopeAndSchemaScopeInATransaction() {
		final LifeCycleCacheRoutingDataSource routing = new LifeCycleCacheRoutingDataSource(registry);
		routing.setLifeCycleCache(new MapCache());
		// The transaction manager sits on the routing data source, so the connection it binds is
		// taken once the scope has set its selector.
		TransactionTemplate tx = new TransactionTemplate(new DataSourceTransactionManager(routing));
		final JdbcTemplate jdbc = new JdbcTemplate(routing);
		try {
			// execute(tx, "outer") runs doExecute inside the transaction with "outer" as the
			// schema name for this thread.
			new DataSourceScope(new StringDataSourceSelector("b")) {
				@Override
				protected void doExecute() throws SQLException {
					jdbc.update("INSERT INTO " + TABLE + " VALUES (1)");
					assertEquals("outer", new ParameterContext().getSchemaName());
					// The nested SchemaScope sets "inner" only for its own doExecute, and the
					// outer name is back once it returns.
					String inner = new SchemaScope() {
						@Override
						protected void doExecute() throws SQLException {
							setResult(new ParameterContext().getSchemaName());
						}
					}.execute("inner").getResult();
					assertEquals("inner", inner);
					assertEquals("outer", new ParameterContext().getSchemaName());
					// Throwing from doExecute rolls back insert 1, and the same exception reaches
					// the caller unchanged.
					throw new IllegalStateException("roll back");
				}
			}.execute(tx, "outer");
			fail();
		} catch (IllegalStateException e) {
			assertEquals("roll back", e.getMessage());
		}
		// Once the scope has ended, the thread no longer carries a schema name.
		assertNull(DataSourceSelectorUtils.getSchemaName());
		assertEquals(Integer.valueOf(0), admin.queryForObject("SELECT COUNT(*) FROM " + TABLE, Integer.class));

		// Without an exception the transaction commits, so the count below becomes 1.
		new DataSourceScope(new StringDataSourceSelector("b")) {
			@Override
			protected void doExecute() throws SQLException {
				jdbc.update("INSERT INTO " + TABLE + " VALUES (2)");
			}
		}.execute(tx);
		assertEquals(Integer.valueOf(1), admin.queryForObject("SELECT COUNT(*) FROM " + TABLE, Integer.class));
	}
}
