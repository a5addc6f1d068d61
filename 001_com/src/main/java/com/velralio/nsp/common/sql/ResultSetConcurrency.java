/*
 * Maps each concurrency mode to its ResultSet constant. JdbcQueryHandler passes getValue to
 * prepareStatement, and SqlParameterCollection starts at READ_ONLY.
 */
package com.velralio.nsp.common.sql;

import java.sql.ResultSet;

/**
 * The result-set concurrency modes of java.sql.ResultSet.
 */
public enum ResultSetConcurrency {

	READ_ONLY(ResultSet.CONCUR_READ_ONLY), UPDATABLE(ResultSet.CONCUR_UPDATABLE);

	int value;

	ResultSetConcurrency(int value) {
		this.value = value;
	}

	public int getValue() {
		return this.value;
	}

	public static ResultSetConcurrency getDefault() {
		return READ_ONLY;
	}
}
