/*
 * Exercises DbDataSourceInfoReader, which keeps DataSourceInfo entries in a settings table and
 * tries the data sources it is given one after another. It is given one real settings database and
 * one that does not exist. The test creates the table and inserts two entries. It then reads them
 * back all at once, singly and as the default. Next it hands the reader to
 * PoolableDataSourceRegistry to build a working pool. Dropping the table last shows the error
 * raised when no data source can answer.
 */
package com.velralio.nsp.common.jdbc.spring;

import static org.junit.Assert.*;

import com.velralio.nsp.common.dao.DaoTestDb;

import java.util.Arrays;
import java.util.Map;

import javax.sql.DataSource;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Settings in the table data_source_info of a database made for this test run. The first settings
 * database named to the reader does not exist, so every read moves on to the second.
 */
public class DbDataSourceInfoReaderTest {

	private static final String DB = "nsp_settings" + DaoTestDb.RUN;
	/**
	 * admin has no database of its own in its URL's place, so it can create and drop the settings
	 * database.
	 */
	private static final JdbcTemplate admin = new JdbcTemplate(DaoTestDb.dataSource(DaoTestDb.URL));

	/**
	 * missing points at a database that is never created, so every read through it fails and the
	 * reader falls back to settings.
	 */
	private final DataSource missing = DaoTestDb.dataSource(DaoTestDb.url("nsp_missing_db"));
	private final DataSource settings = DaoTestDb.dataSource(DaoTestDb.url(DB));
	private final DbDataSourceInfoReader reader = new DbDataSourceInfoReader(Arrays.asList(missing, settings));

	@BeforeClass
	public static void createDatabase() {
		admin.execute("CREATE DATABASE IF NOT EXISTS " + DB);
	}

	@AfterClass
	public static void dropDatabase() {
		admin.execute("DROP DATABASE IF EXISTS " + DB);
	}

	/**
	 * Both entries share these pool settings and differ only in name, URL and priority, so
	 * comparing a read-back entry with equals covers each field set here.
	 */
	private static DataSourceInfo info(String name, String url, int priority) {
		DataSourceInfo info = new DataSourceInfo(name);
		info.setDriverClassName("org.mariadb.jdbc.Driver");
		info.setUrl(url);
		info.setUserName(DaoTestDb.USER);
		info.setPassword(DaoTestDb.PASSWORD);
		info.setPriority(priority);
		info.setInitialSize(1);
		info.setMinIdle(1);
		info.setMaxIdle(2);
		info.setValidationQuery("SELECT 1");
		info.setTestOnBorrow(true);
		info.setDefaultAutoCommit(Boolean.TRUE);
		return info;
	}

	@Test
	public void readsSettingsFromTheFirstReachableDatabase() throws Exception {
		// The table must exist before insert and read can work.
		reader.create();
		DataSourceInfo main = info("main", DaoTestDb.URL, 2);
		DataSourceInfo second = info("second", DaoTestDb.URL2, 1);
		second.setVersionNo(3);
		second.setSubstitution("main");
		reader.insert(main);
		reader.insert(second);

		Map<String, DataSourceInfo> all = reader.readAll();
		// readAll orders the entries by priority, lowest first, so second (priority 1) comes
		// before main (priority 2).
		assertEquals(Arrays.asList("second", "main"), Arrays.asList(all.keySet().toArray()));
		assertEquals(main, all.get("main"));
		assertEquals(second, reader.read("second"));
		assertNull(reader.read("none"));
		// The default is the first entry in that order, second.
		assertEquals(second, reader.getDefault());

		// the settings as a registry builds its pools from them
		PoolableDataSourceRegistry registry = new PoolableDataSourceRegistry().setDataSourceInfoReader(reader);
		// afterPropertiesSet reads the settings through the reader and builds one pool per entry;
		// destroy in the finally block closes them.
		registry.afterPropertiesSet();
		try {
			String db = new JdbcTemplate(registry.getDataSource("main")).queryForObject("SELECT DATABASE()", String.class);
			// The pool built for main connects to the database named at the end of DaoTestDb.URL.
			assertEquals(DaoTestDb.database(DaoTestDb.URL), db);
		} finally {
			registry.destroy();
		}

		// without the table no settings database answers
		reader.drop();
		try {
			reader.readAll();
			fail();
		} catch (RuntimeException e) {
			assertEquals("All DataSource access fail.", e.getMessage());
		}
	}
}
