package com.velralio.nsp.common.service;

import static org.junit.Assert.*;

import com.velralio.nsp.common.dao.DaoTestDb;
import com.velralio.nsp.common.dao.SequenceNumbersDao;
import com.velralio.nsp.common.dto.SequenceNumberDto;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Sequences in the table sequence_numbers of a database made for this test run. The table starts
 * in its old form without max_value and min_value, which the DAO adds when the context starts.
 */
public class SequenceNumberServiceTest {

	private static final String DB = "nsp_sequences" + DaoTestDb.RUN;
	private static final JdbcTemplate admin = new JdbcTemplate(DaoTestDb.dataSource(DaoTestDb.URL));
	private static final JdbcTemplate jdbc = new JdbcTemplate(DaoTestDb.dataSource(DaoTestDb.url(DB)));
	private static AnnotationConfigApplicationContext context;
	private static SequenceNumberService service;
	private static SequenceNumbersDao dao;

	@BeforeClass
	public static void start() {
		admin.execute("DROP DATABASE IF EXISTS " + DB);
		admin.execute("CREATE DATABASE " + DB);
		jdbc.execute("CREATE TABLE sequence_numbers (sequence_name VARCHAR(255) NOT NULL PRIMARY KEY,"
				+ " start_value BIGINT NOT NULL, current_value BIGINT NOT NULL, step BIGINT NOT NULL,"
				+ " cache_size BIGINT NOT NULL, version_no BIGINT NOT NULL)");
		// the DAO looks for max_value with a null catalog, which MariaDB Connector/J takes as the
		// current database only with this option (otherwise a sequence_numbers of any database counts)
		context = DaoTestDb.context(DaoTestDb.withOption(DaoTestDb.url(DB), "nullDatabaseMeansCurrent=true"), SequenceNumbersDao.class, SequenceNumberService.class);
		service = context.getBean(SequenceNumberService.class);
		dao = context.getBean(SequenceNumbersDao.class);
	}

	@AfterClass
	public static void stop() {
		if (context != null) {
			context.close();
		}
		admin.execute("DROP DATABASE IF EXISTS " + DB);
	}

	private static long[] next(String name, int count) {
		long[] values = new long[count];
		for (int i = 0; i < count; i++) {
			values[i] = service.getNext(name);
		}
		return values;
	}

	@Test
	public void handedOutInBlocksUpAndDown() {
		assertEquals(Integer.valueOf(2), jdbc.queryForObject("SELECT COUNT(*) FROM information_schema.COLUMNS WHERE TABLE_SCHEMA = DATABASE()"
				+ " AND TABLE_NAME = 'sequence_numbers' AND COLUMN_NAME IN ('max_value', 'min_value')", Integer.class));

		// created on first use with the defaults: no maximum, blocks of 1000
		assertEquals(1L, service.getNext("seq_new"));
		assertEquals(2, service.getNextInt("seq_new"));
		assertEquals(Long.valueOf(3), service.getNext("seq_new", Long.class));

		// a stored row's first block counts as taken: blocks of 3 from 4, no maximum
		service.insert(new SequenceNumberDto("seq_up").setCacheSize(3));
		assertArrayEquals(new long[] { 4, 5, 6, 7, 8, 9, 10 }, next("seq_up", 7));

		// up to a maximum of 10, then again from the second block; reset goes back to the start
		// value, whose block counts as taken like a stored row's
		service.insert(new SequenceNumberDto("seq_max").setCacheSize(3).setMaxValue(10L));
		assertArrayEquals(new long[] { 4, 5, 6, 7, 8, 9, 10, 4, 5 }, next("seq_max", 9));
		service.reset("seq_max");
		assertArrayEquals(new long[] { 4, 5, 6, 7 }, next("seq_max", 4));

		// counting down to a minimum of 1, and without a minimum
		service.insert(new SequenceNumberDto("seq_down").setStartValue(10).setCurrentValue(10).setStep(-1).setCacheSize(3).setMinValue(1L));
		assertArrayEquals(new long[] { 7, 6, 5, 4, 3, 2, 1, 7 }, next("seq_down", 8));
		service.insert(new SequenceNumberDto("seq_down_free").setStartValue(0).setCurrentValue(0).setStep(-2).setCacheSize(2));
		assertArrayEquals(new long[] { -4, -6, -8, -10, -12 }, next("seq_down_free", 5));
	}

	@Test
	public void tableCreateInsertDeleteDrop() {
		SequenceNumberDto dto = new SequenceNumberDto("seq_dao").setStartValue(5).setCurrentValue(5).setMaxValue(50L);
		assertEquals(1, dao.insert(dto));
		assertEquals(0, dao.insert(dto.setStartValue(7)));
		SequenceNumberDto stored = dao.selectBySequenceName("seq_dao");
		assertEquals(5, stored.getStartValue());
		assertEquals(Long.valueOf(50), stored.getMaxValue());
		assertNull(stored.getMinValue());
		assertNull(dao.selectBySequenceName("seq_dao", 2));
		assertEquals(1, dao.delete(stored));
		assertEquals(0, dao.delete("seq_dao"));

		dao.drop();
		assertEquals(Integer.valueOf(0), jdbc.queryForObject("SELECT COUNT(*) FROM information_schema.TABLES WHERE TABLE_SCHEMA = DATABASE()"
				+ " AND TABLE_NAME = 'sequence_numbers'", Integer.class));
		dao.create();
		assertEquals(1, dao.insert(new SequenceNumberDto("seq_dao").setMinValue(-5L)));
		assertEquals(Long.valueOf(-5), dao.selectBySequenceName("seq_dao").getMinValue());
	}
}
