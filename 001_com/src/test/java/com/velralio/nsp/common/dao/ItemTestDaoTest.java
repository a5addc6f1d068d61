/*
 * Runs ItemTestDao against MariaDB with setSchemaName pointing at the second database. It checks
 * the rows each SQL template returns, the SQLHistory entries recorded in ThreadContext, a query
 * timeout, and three row mappers. insertFour recreates the table each time a test uses it, so the
 * tests do not depend on their order. The class setup creates the table once, and the teardown
 * drops it.
 */
package com.velralio.nsp.common.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.velralio.nsp.common.dao.ItemTestDao.Item;
import com.velralio.nsp.common.jdbc.SQLHistory;
import com.velralio.nsp.common.jdbc.spring.ParameterContext;
import com.velralio.nsp.common.jdbc.spring.ReflectionRowMapper;
import com.velralio.nsp.common.util.context.ThreadContext;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.dao.DataAccessException;

/**
 * SQL templates run by SQL id through a DAO on MariaDB (DaoTestDb). The table lives in the
 * database of nsp.db.url2 while the connection is to nsp.db.url, so every statement only works
 * with its schema prefix.
 */
public class ItemTestDaoTest {

	/**
	 * The database name from URL2; with the default URL it is nsptest2, and it serves as the
	 * schema prefix.
	 */
	private static final String SCHEMA = DaoTestDb.database(DaoTestDb.URL2);

	private static ItemTestDao dao;

	@BeforeClass
	public static void setUp() {
		dao = new ItemTestDao();
		dao.setDataSource(DaoTestDb.dataSource(DaoTestDb.URL));
		dao.setSchemaName(SCHEMA);
		dao.create();
	}

	@AfterClass
	public static void tearDown() {
		if (dao != null) {
			dao.drop();
		}
	}

	/**
	 * Inserts one row alone and three in a batch, and returns the generated ids in insertion
	 * order; durian gets a null price.
	 */
	private static List<Long> insertFour() {
		dao.create();
		List<Object> keys = new ArrayList<>();
		assertEquals(1, dao.insert(new Item("apple", 300), keys));
		assertEquals(3, dao.insertAll(Arrays.asList(new Item("banana", 150), new Item("cherry", 500),
				new Item("durian", null)), keys));
		List<Long> ids = new ArrayList<>();
		keys.forEach(k -> ids.add(((Number) k).longValue()));
		return ids;
	}

	@Test
	public void runsTemplatesBySqlId() {
		// Starts the per-thread context that collects the SQLHistory entries read back below.
		ThreadContext.init();
		List<Long> ids = insertFour();
		assertEquals(4, ids.size());
		// The generated ids are consecutive, so the fourth is the first plus three.
		assertEquals(ids.get(0) + 3, (long) ids.get(3));

		// IF true, array bind, FOR over one name
		ParameterContext context = new ParameterContext().p("ids", ids).p("maxPrice", 400)
				.p("excluded", Arrays.asList("banana"));
		// With all four ids, maxPrice 400 and banana excluded, only apple at 300 is left: cherry
		// costs 500 and durian has no price.
		List<Item> items = dao.select(context);
		assertEquals(1, items.size());
		assertEquals("apple", items.get(0).getItemName());
		assertEquals(ids.get(0), items.get(0).getId());

		// ELSE branch, FOR over nothing, a missing key read as null
		items = dao.select(new ParameterContext().setAllwaysKeyExists(true).p("ids", ids.subList(1, 4))
				.p("excluded", new String[0]));
		// Without maxPrice the ELSE branch keeps rows that have a price; of banana, cherry and
		// durian, two remain, ordered by id.
		assertEquals(2, items.size());
		assertEquals("cherry", items.get(1).getItemName());

		List<SQLHistory> history = ThreadContext.getQueueHandler().getList(SQLHistory.class, true);
		SQLHistory last = history.get(history.size() - 1);
		// The last entry holds the SQL as sent: the schema prefix, one placeholder for each of the
		// three ids, and the ELSE condition.
		assertTrue(last.getSql(), last.getSql().matches("(?s).* FROM " + SCHEMA + ".test_item\\s+WHERE id IN \\(\\?,\\?,\\?\\)\\s+AND price IS NOT NULL\\s+ORDER BY id\\s*"));
		assertNotNull(last.getProcessTime());
		assertEquals(Long.valueOf(2), last.getFetchSize());
		// Three entries back is the batch INSERT with its update count of 3.
		SQLHistory batch = history.get(history.size() - 3);
		assertEquals(Integer.valueOf(3), batch.getUpdateCount());
		assertTrue(batch.getSql().startsWith("INSERT INTO " + SCHEMA + ".test_item"));
		// No current SQL remains in ThreadContext once the statements have finished.
		assertNull(ThreadContext.getSql());

		// A 1 s timeout against SLEEP(5) must fail, and the failed statement is still recorded
		// with its inner error; the finally block clears the timeout so later calls run without
		// one.
		dao.setQueryTimeout(1);
		try {
			dao.sleep(5);
			fail();
		} catch (DataAccessException e) {
			history = ThreadContext.getQueueHandler().getList(SQLHistory.class, true);
			last = history.get(history.size() - 1);
			assertEquals("SELECT SLEEP(?)\n", last.getSql());
			assertNotNull(last.getInnerError());
		} finally {
			dao.setQueryTimeout(null);
		}
	}

	@Test
	public void mapsRows() {
		insertFour();
		// MapRowMapper keeps column names and omits null columns, so durian's row has no price
		// key.
		List<Map<String, Object>> maps = dao.selectAll(new MapRowMapper());
		assertEquals(Arrays.asList("id", "item_name", "price"), new ArrayList<>(maps.get(0).keySet()));
		assertEquals(Arrays.asList("id", "item_name"), new ArrayList<>(maps.get(3).keySet()));

		// SnakeToCamelCaseMapRowMapper renames item_name to itemName.
		maps = dao.selectAll(new SnakeToCamelCaseMapRowMapper());
		assertEquals(Arrays.asList("id", "itemName", "price"), new ArrayList<>(maps.get(0).keySet()));
		assertEquals("banana", maps.get(1).get("itemName"));

		// ReflectionRowMapper fills Item by property name, and durian's null price stays null.
		List<Item> items = dao.selectAll(new ReflectionRowMapper<>(Item.class));
		assertEquals(4, items.size());
		assertEquals("banana", items.get(1).getItemName());
		assertEquals(Integer.valueOf(150), items.get(1).getPrice());
		assertNull(items.get(3).getPrice());
	}
}
