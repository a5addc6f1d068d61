/*
 * Runs the maintenance DAOs for ANALYZE, ALTER, range partitioning and session foreign-key checks
 * against a database that start() builds. The database holds three InnoDB tables: parent; child,
 * whose foreign key points to parent; and log, whose INT primary key serves as the partitioning
 * column. The static jdbc template works on the server directly, for setup, teardown and checking
 * outcomes outside the DAOs. The Spring context supplies the four DAOs under test. All tests share
 * the one database.
 */
package com.velralio.nsp.common.dao.mysql;

import static org.junit.Assert.*;

import com.velralio.nsp.common.dao.DaoTestDb;
import com.velralio.nsp.common.dto.AnalyzeResultsDto;
import com.velralio.nsp.common.dto.PartitionDto;
import com.velralio.nsp.common.dto.TablesDto;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.sql.DataSource;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.dao.DataAccessException;
import org.springframework.dao.DataIntegrityViolationException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.DataSourceTransactionManager;
import org.springframework.transaction.support.TransactionTemplate;

/**
 * Upkeep of the tables of a database of their own, made for this test run.
 */
public class TableUpkeepTest {

	private static final String SCHEMA = "nsp_upkeep" + DaoTestDb.RUN;

	private static final JdbcTemplate jdbc = new JdbcTemplate(DaoTestDb.dataSource(DaoTestDb.URL));
	private static AnnotationConfigApplicationContext context;

	@BeforeClass
	public static void start() {
		// Dropping first means a database left over from an aborted run cannot make CREATE
		// DATABASE fail.
		jdbc.execute("DROP DATABASE IF EXISTS " + SCHEMA);
		jdbc.execute("CREATE DATABASE " + SCHEMA);
		jdbc.execute("CREATE TABLE " + SCHEMA + ".parent (id INT PRIMARY KEY) ENGINE=InnoDB");
		jdbc.execute("CREATE TABLE " + SCHEMA + ".child (id INT PRIMARY KEY, parent_id INT,"
				+ " FOREIGN KEY (parent_id) REFERENCES " + SCHEMA + ".parent (id)) ENGINE=InnoDB");
		// Range partitioning on id is allowed here because id is the table's only unique key, and
		// the partitioning column must be part of every unique key.
		jdbc.execute("CREATE TABLE " + SCHEMA + ".log (id INT NOT NULL PRIMARY KEY) ENGINE=InnoDB");
		// The context is built only after the tables exist.
		context = DaoTestDb.context(DaoTestDb.URL, SystemVariableDao.class, AnalyzeDao.class, AlterDao.class, PartitioningDao.class);
	}

	@AfterClass
	public static void stop() {
		// context stays null if start() failed before building it; the database is dropped in
		// either case.
		if (context != null) {
			context.close();
		}
		jdbc.execute("DROP DATABASE IF EXISTS " + SCHEMA);
	}

	/**
	 * The description carries the VALUES LESS THAN bound, either a number such as "100" or
	 * "MAXVALUE".
	 */
	private static PartitionDto partition(String name, String lessThan) {
		PartitionDto dto = new PartitionDto();
		dto.setPartitionName(name);
		dto.setPartitionDescription(lessThan);
		return dto;
	}

	/**
	 * Turns each partition row into "name<bound", for example "p0<100", in the order select
	 * returns them. It also asserts that every row names the schema and table asked for.
	 */
	private static List<String> partitions(PartitioningDao dao, String table) {
		List<String> list = new ArrayList<String>();
		for (PartitionDto dto : dao.select(SCHEMA, table)) {
			assertEquals(SCHEMA, dto.getSchemaName());
			assertEquals(table, dto.getTableName());
			list.add(dto.getPartitionName() + "<" + dto.getPartitionDescription());
		}
		return list;
	}

	@Test
	public void analyzeAndAlter() {
		AnalyzeDao analyzeDao = context.getBean(AnalyzeDao.class);
		AnalyzeResultsDto result = analyzeDao.analyzeTable(SCHEMA, "parent");
		assertEquals(SCHEMA + ".parent", result.getTable());
		assertEquals("analyze", result.getOp());
		assertNotNull(result.getMsgType());
		List<String> tables = new ArrayList<String>();
		// Analysing the whole schema can return several rows per table, so only the first row of
		// each table adds it to the list. The expected list is in name order: child, log, parent.
		for (AnalyzeResultsDto dto : analyzeDao.analyzeTable(SCHEMA)) {
			assertTrue(dto.toString(), !"Error".equalsIgnoreCase(dto.getMsgType()));
			if (!tables.contains(dto.getTable())) {
				tables.add(dto.getTable());
			}
		}
		assertEquals(Arrays.asList(SCHEMA + ".child", SCHEMA + ".log", SCHEMA + ".parent"), tables);
		// An empty table name gives null rather than a result.
		assertNull(analyzeDao.analyzeTable(SCHEMA, ""));

		AlterDao alterDao = context.getBean(AlterDao.class);
		// Altering an existing table must not throw; the failure for a missing table below shows
		// the table name reaches the statement.
		alterDao.alterTable(SCHEMA, "parent");
		try {
			alterDao.alterTable(SCHEMA, "missing");
			fail();
		} catch (DataAccessException e) {
			// the statement ran against the named table
		}
	}

	@Test
	public void rangePartitions() {
		PartitioningDao dao = context.getBean(PartitioningDao.class);
		// An unpartitioned table lists no partitions, and adding or dropping a partition on it
		// returns false instead of throwing.
		assertEquals(0, dao.select(SCHEMA, "log").size());
		assertFalse(dao.addRangePartition(SCHEMA, "log", partition("p9", "MAXVALUE")));
		assertFalse(dao.dropPartition(SCHEMA, "log", "p0"));

		// Converts log to range partitioning on id with the bounds 100 and 200.
		assertTrue(dao.toRangePartitioning(SCHEMA, "log", "id", Arrays.asList(partition("p0", "100"), partition("p1", "200"))));
		assertEquals(Arrays.asList("p0<100", "p1<200"), partitions(dao, "log"));
		// A second conversion of a table that is already partitioned returns false and leaves p0
		// and p1 as they were.
		assertFalse(dao.toRangePartitioning(SCHEMA, "log", "id", Arrays.asList(partition("p5", "500"))));

		// Adds two partitions in one call; the MAXVALUE bound must come last.
		assertTrue(dao.addRangePartition(SCHEMA, "log", partition("p2", "300"), partition("p3", "MAXVALUE")));
		assertTrue(dao.dropPartition(SCHEMA, "log", "p1"));
		// An unknown partition name gives false, and the earlier drop of p1 stands.
		assertFalse(dao.dropPartition(SCHEMA, "log", "p7"));
		assertEquals(Arrays.asList("p0<100", "p2<300", "p3<MAXVALUE"), partitions(dao, "log"));
	}

	@Test
	public void foreignKeyChecksAndTables() {
		final SystemVariableDao dao = context.getBean(SystemVariableDao.class);
		List<String> names = new ArrayList<String>();
		// selectTables returns the schema's tables in name order, as the expected list shows.
		for (TablesDto dto : dao.selectTables(SCHEMA)) {
			names.add(dto.getTableName());
		}
		assertEquals(Arrays.asList("child", "log", "parent"), names);

		// one connection for the session settings, rolled back at the end
		TransactionTemplate tx = new TransactionTemplate(new DataSourceTransactionManager(context.getBean(DataSource.class)));
		tx.executeWithoutResult(status -> {
			// The template uses the same DataSource the transaction is bound to, so its inserts
			// run on the session whose variable the DAO changes.
			JdbcTemplate session = new JdbcTemplate(context.getBean(DataSource.class));
			dao.unsetSessionForiegnKeyCheck();
			// No parent row with id 99 exists, so this insert succeeds only while foreign-key
			// checks are off for this session.
			session.update("INSERT INTO " + SCHEMA + ".child VALUES (1, 99)");
			dao.setSessionForiegnKeyCheck();
			try {
				// With checks on again, the missing parent 98 raises a
				// DataIntegrityViolationException.
				session.update("INSERT INTO " + SCHEMA + ".child VALUES (2, 98)");
				fail();
			} catch (DataIntegrityViolationException e) {
				// checked again
			}
			// The rollback removes row 1, which was inserted without a check; the count below is
			// read through the separate template.
			status.setRollbackOnly();
		});
		assertEquals(Integer.valueOf(0), jdbc.queryForObject("SELECT COUNT(*) FROM " + SCHEMA + ".child", Integer.class));
	}
}
