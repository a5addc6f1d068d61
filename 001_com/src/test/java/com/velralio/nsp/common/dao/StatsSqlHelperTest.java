/*
 * Checks how StatsSqlHelper turns camelCase column lists into SQL. Names become snake_case, spaces
 * after commas are dropped, aliases from a second list are back-quoted, and quoted function
 * arguments are kept as written. Input that is not such a column list is rejected with a
 * RuntimeException.
 */
package com.velralio.nsp.common.dao;

import static org.junit.Assert.*;

import org.junit.Test;

public class StatsSqlHelperTest {

	private final StatsSqlHelper helper = new StatsSqlHelper();

	@Test
	public void columnsWithFunctionsQuotedArgumentsAndAliases() {
		assertEquals("user_id AS `uid`,COUNT('x') AS `c`,DATE_FORMAT(created_at,'%Y-%m') AS `month`,MAX(login_count)",
				helper.getSqlColumnNames("userId, COUNT('x'), DATE_FORMAT(createdAt, '%Y-%m'), MAX(loginCount)", "uid,c,month"));
		// Blank columns select *.
		assertEquals("*", helper.getSqlColumnNames(" ", null));
		assertEquals("MAX(DATE_FORMAT(created_at,'%Y'))", helper.getSqlColumnNames("MAX(DATE_FORMAT(createdAt,'%Y'))", null));
		// splitGroup splits only at top-level commas, so the comma inside DATE_FORMAT stays.
		assertArrayEquals(new String[] { "DATE_FORMAT(createdAt,'%Y-%m')", "userId" },
				helper.splitGroup("DATE_FORMAT(createdAt,'%Y-%m'), userId"));
		// Spaces and empty entries are dropped, and the clause ends with a space.
		assertEquals("GROUP BY user_id,login_date ", helper.getGroupBy("userId , loginDate"));
		assertEquals("GROUP BY user_id,login_date ", helper.getGroupBy("userId,,loginDate"));
	}

	@Test
	public void rejectedColumns() {
		// A call to SLEEP, a second statement, a line comment and an unclosed parenthesis are each
		// rejected.
		for (String column : new String[] { "SLEEP(10)", "userId; DROP TABLE x", "userId -- x", "COUNT(userId" }) {
			try {
				helper.getSqlColumnNames(column, null);
				fail(column);
			} catch (RuntimeException e) {
				// rejected
			}
		}
		try {
			helper.getSqlColumnNames("userId", "a b");
			fail();
		} catch (RuntimeException e) {
			// an alias with a space is rejected
		}
	}
}
