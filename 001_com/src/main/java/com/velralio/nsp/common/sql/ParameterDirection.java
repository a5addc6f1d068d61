package com.velralio.nsp.common.sql;

/**
 * Direction of a bind parameter, as written in a template's "direction=" option.
 */
public enum ParameterDirection {

	IN, OUT, INOUT;

	public static ParameterDirection getDefault() {
		return IN;
	}
}
