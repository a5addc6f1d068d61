/*
 * Maps each result-set type to its ResultSet constant. JdbcQueryHandler passes getValue to
 * prepareStatement, and SqlParameterCollection starts at FORWARD_ONLY.
 */
package com.velralio.nsp.common.sql;

import java.sql.ResultSet;

/**
 * The result-set types of java.sql.ResultSet.
 */
public enum ResultSetType {

	FORWARD_ONLY(ResultSet.TYPE_FORWARD_ONLY), SCROLL_INSENSITIVE(
			ResultSet.TYPE_SCROLL_INSENSITIVE), SCROLL_SENSITIVE(ResultSet.TYPE_SCROLL_SENSITIVE);

	int value;

	ResultSetType(int value) {
		this.value = value;
	}

	public int getValue() {
		return this.value;
	}

	public static ResultSetType getDefault() {
		return FORWARD_ONLY;
	}
}
