/*
 * Compares the Member bean with a MariaDB table through BeanTableMatching. It first uses a table
 * whose columns fit every property, then one with each kind of mismatch, then the same mismatches
 * hidden by excludes. The table is dropped and re-created around each test. Each comparison builds
 * a fresh BeanTableMatchTarget, and match fills it with the results that the assertions read.
 */
package com.velralio.nsp.common.dao;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

public class BeanTableMatchingTest {

	private static final String TABLE = "bean_match" + DaoTestDb.RUN;

	private final JdbcTemplate jdbc = new JdbcTemplate(DaoTestDb.dataSource(DaoTestDb.URL));

	/**
	 * Five properties pair with snake_case columns, such as userName with user_name and nickName
	 * with nick_name.
	 */
	public static class Member {
		private long id;
		private String userName;
		private Date createdAt;
		private int age;
		private String nickName;

		public long getId() { return id; }
		public void setId(long id) { this.id = id; }
		public String getUserName() { return userName; }
		public void setUserName(String userName) { this.userName = userName; }
		public Date getCreatedAt() { return createdAt; }
		public void setCreatedAt(Date createdAt) { this.createdAt = createdAt; }
		public int getAge() { return age; }
		public void setAge(int age) { this.age = age; }
		public String getNickName() { return nickName; }
		public void setNickName(String nickName) { this.nickName = nickName; }
	}

	@Before
	public void create() {
		jdbc.execute("DROP TABLE IF EXISTS " + TABLE);
		// age starts as VARCHAR(3), which does not fit the int property, so the test alters it to
		// INT before the first match.
		jdbc.execute("CREATE TABLE " + TABLE + " (id BIGINT NOT NULL PRIMARY KEY, user_name VARCHAR(20),"
				+ " created_at DATETIME, age VARCHAR(3), nick_name VARCHAR(20))");
	}

	@After
	public void drop() {
		jdbc.execute("DROP TABLE IF EXISTS " + TABLE);
	}

	/**
	 * Fills the given target's match and mismatch results and returns that same target.
	 */
	private BeanTableMatchTarget match(BeanTableMatchTarget target) {
		BeanTableMatching matching = new BeanTableMatching();
		matching.setDataSource(jdbc.getDataSource());
		matching.match(target);
		return target;
	}

	/**
	 * Lists mismatches as column/property, with null where one side is missing; for example,
	 * extra_col/null is a column with no property.
	 */
	private static List<String> unmatched(BeanTableMatchTarget target) {
		List<String> names = new ArrayList<String>();
		for (PropertyColumnMatchResult result : target.getUnMatchResult()) {
			names.add(result.getColumnName() + "/" + result.getPropertyName());
		}
		return names;
	}

	@Test
	public void matchAndEachKindOfMismatch() {
		jdbc.execute("ALTER TABLE " + TABLE + " MODIFY age INT");
		BeanTableMatchTarget target = match(new BeanTableMatchTarget(Member.class, TABLE));
		assertTrue(unmatched(target).toString(), target.isMatch());
		// There is one result per column and property pair, five here.
		assertEquals(5, target.getMatchResult().size());
		// check() passes without throwing when everything matches.
		target.check();

		// a column of another type, a column without a property, a property without a column
		jdbc.execute("ALTER TABLE " + TABLE + " MODIFY age VARCHAR(3), ADD COLUMN extra_col INT, DROP COLUMN nick_name");
		target = match(new BeanTableMatchTarget(Member.class, TABLE));
		assertFalse(target.isMatch());
		List<String> names = unmatched(target);
		assertEquals(3, names.size());
		assertTrue(names.toString(), names.containsAll(java.util.Arrays.asList("age/age", "extra_col/null", "null/nickName")));
		try {
			target.check();
			fail();
		} catch (RuntimeException e) {
			// The check failure message names the mismatched column.
			assertTrue(e.getMessage().contains("extra_col"));
		}

		// Excludes are given as property names, so the column extra_col is excluded as extraCol.
		target = match(new BeanTableMatchTarget(Member.class, TABLE).addExclude("age", "extraCol", "nickName"));
		assertTrue(unmatched(target).toString(), target.isMatch());
	}
}
