/*
 * Maps each holdability mode to its ResultSet constant. JdbcQueryHandler passes getValue to
 * prepareStatement, and SqlParameterCollection starts at HOLD_CURSORS_OVER_COMMIT.
 */
package com.velralio.nsp.common.sql;

import java.sql.ResultSet;

/**
 * The result-set holdability modes of java.sql.ResultSet.
 */
public enum ResultSetHoldability {

	HOLD_CURSORS_OVER_COMMIT(ResultSet.HOLD_CURSORS_OVER_COMMIT), CLOSE_CURSORS_AT_COMMIT(
			ResultSet.CLOSE_CURSORS_AT_COMMIT);

	int value;

	ResultSetHoldability(int value) {
		this.value = value;
	}

	public int getValue() {
		return this.value;
	}

	public static ResultSetHoldability getDefault() {
		return HOLD_CURSORS_OVER_COMMIT;
	}
}
