/*
 * Checks LockDao's named-lock calls against server named locks by also taking the same key from a
 * second, separate connection. otherSession owns one session for the whole class, so a GET_LOCK
 * taken through it stays held until RELEASE_LOCK on that same session. The DAO's connections come
 * from the Spring context built by DaoTestDb. The test first blocks the DAO with the other
 * session. It then lets the DAO hold the lock while the other session fails to get it. Last, it
 * runs the DAO calls inside one transaction so they share a connection.
 */
package com.velralio.nsp.common.dao.mysql;

import static org.junit.Assert.*;

import com.velralio.nsp.common.dao.DaoTestDb;

import java.util.concurrent.atomic.AtomicBoolean;

import javax.sql.DataSource;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.DataSourceTransactionManager;
import org.springframework.jdbc.datasource.SingleConnectionDataSource;
import org.springframework.transaction.support.TransactionTemplate;

public class LockDaoTest {

	/**
	 * Named locks are server-wide, so the nanoTime suffix keeps this key apart from locks that
	 * other runs on the same server may hold.
	 */
	private static final String KEY = "lock_test_" + System.nanoTime();

	private static AnnotationConfigApplicationContext context;
	private static LockDao dao;
	private static SingleConnectionDataSource otherSession;

	@BeforeClass
	public static void start() {
		context = DaoTestDb.context(DaoTestDb.URL, LockDao.class);
		dao = context.getBean(LockDao.class);
		// The last argument suppresses close, so the one connection outlives JdbcTemplate's close
		// calls and keeps holding the lock between statements.
		otherSession = new SingleConnectionDataSource(DaoTestDb.URL, DaoTestDb.USER, DaoTestDb.PASSWORD, true);
	}

	@AfterClass
	public static void stop() {
		context.close();
		// Closing the connection ends its session, and the server then frees any named lock the
		// session still holds.
		otherSession.destroy();
	}

	@Test
	public void namedLocks() {
		JdbcTemplate other = new JdbcTemplate(otherSession);
		// With timeout 0, GET_LOCK returns 1 at once when the key is free; from here on the other
		// session holds it.
		assertEquals(Integer.valueOf(1), other.queryForObject("SELECT GET_LOCK(?, 0)", Integer.class, KEY));
		// The lock is held elsewhere and the timeout is 0, so the callback must not run; if it
		// did, fail would throw from inside it.
		dao.executeWithLock(connection -> fail("ran without the lock"), KEY, 0);
		assertFalse(dao.getLock(KEY, 0));
		// The DAO's session does not own the lock, so RELEASE_LOCK gives 0 and the DAO reports
		// false.
		assertFalse(dao.releaseLock(KEY));
		// Frees the key so the DAO can take it in the next step.
		other.queryForObject("SELECT RELEASE_LOCK(?)", Integer.class, KEY);

		final AtomicBoolean ran = new AtomicBoolean();
		dao.executeWithLock(connection -> {
			// Runs while the DAO holds the lock, so the other session's attempt returns 0.
			assertEquals(Integer.valueOf(0), other.queryForObject("SELECT GET_LOCK(?, 0)", Integer.class, KEY));
			ran.set(true);
		}, KEY, 1);
		assertTrue(ran.get());
		// released afterwards
		assertEquals(Integer.valueOf(1), other.queryForObject("SELECT GET_LOCK(?, 0)", Integer.class, KEY));
		// Frees the key again so the transaction below starts with the lock unowned.
		other.queryForObject("SELECT RELEASE_LOCK(?)", Integer.class, KEY);

		// within one transaction the DAO calls share a session, which takes and frees the lock
		new TransactionTemplate(new DataSourceTransactionManager(context.getBean(DataSource.class))).executeWithoutResult(status -> {
			// Inside the transaction, the DAO's statements run on the connection bound to it, so
			// the lock belongs to that session until it is released.
			assertTrue(dao.getLock(KEY, 0));
			// While the DAO's session holds the key, the other session still gets 0.
			assertEquals(Integer.valueOf(0), other.queryForObject("SELECT GET_LOCK(?, 0)", Integer.class, KEY));
			// The first release comes from the owning session, so RELEASE_LOCK returns 1.
			assertTrue(dao.releaseLock(KEY));
			// no longer held: RELEASE_LOCK gives NULL, which counts as released
			assertTrue(dao.releaseLock(KEY));
		});
	}
}
