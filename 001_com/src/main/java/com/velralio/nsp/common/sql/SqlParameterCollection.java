package com.velralio.nsp.common.sql;

import java.util.ArrayList;
import java.util.List;

/**
 * What evaluating a node tree produces: the SQL text, its bind parameters in order and the
 * statement settings.
 */
public class SqlParameterCollection {

	private final StringBuilder sql = new StringBuilder();

	private final List<BindParameter> parameters = new ArrayList<BindParameter>();

	/** Null leaves the driver's fetch size. */
	private Integer fetchSize = null;
	private ResultSetType resultSetType = ResultSetType.getDefault();
	private ResultSetConcurrency resultSetConcurrency = ResultSetConcurrency.getDefault();
	private ResultSetHoldability resultSetHoldability = ResultSetHoldability.getDefault();

	public SqlParameterCollection addSql(char c) {
		sql.append(c);
		return this;
	}

	public SqlParameterCollection addSql(String text) {
		sql.append(text);
		return this;
	}

	/**
	 * Writes a placeholder into the SQL and keeps the parameter for it.
	 */
	public SqlParameterCollection add(BindParameter parameter) {
		sql.append('?');
		parameters.add(parameter);
		return this;
	}

	public String getSql() {
		return sql.toString();
	}

	public List<BindParameter> getParameters() {
		return parameters;
	}

	public Integer getFetchSize() {
		return fetchSize;
	}

	public void setFetchSize(Integer fetchSize) {
		this.fetchSize = fetchSize;
	}

	public ResultSetType getResultSetType() {
		return resultSetType;
	}

	public void setResultSetType(ResultSetType resultSetType) {
		this.resultSetType = resultSetType;
	}

	public ResultSetConcurrency getResultSetConcurrency() {
		return resultSetConcurrency;
	}

	public void setResultSetConcurrency(ResultSetConcurrency resultSetConcurrency) {
		this.resultSetConcurrency = resultSetConcurrency;
	}

	public ResultSetHoldability getResultSetHoldability() {
		return resultSetHoldability;
	}

	public void setResultSetHoldability(ResultSetHoldability resultSetHoldability) {
		this.resultSetHoldability = resultSetHoldability;
	}
}
