/*
 * Carries result-set settings for a query and copies them into the SqlParameterCollection when
 * evaluated, writing no SQL. Fetch size starts at 100. Type, concurrency and holdability start
 * from each enum's getDefault(). The setters must run before eval for their values to reach the
 * collection.
 */
package com.velralio.nsp.common.sql.node;

import com.velralio.nsp.common.sql.ResultSetConcurrency;
import com.velralio.nsp.common.sql.ResultSetHoldability;
import com.velralio.nsp.common.sql.ResultSetType;
import com.velralio.nsp.common.sql.SqlParameterCollection;

public class QueryNode extends CommentNode {

	private static final long serialVersionUID = 1L;

	/**
	 * Boxed Integer, so a null set here is passed to the collection unchanged.
	 */
	private Integer fetchSize = 100;
	private ResultSetType resultSetType = ResultSetType.getDefault();
	private ResultSetConcurrency resultSetConcurrency = ResultSetConcurrency.getDefault();
	private ResultSetHoldability resultSetHoldability = ResultSetHoldability.getDefault();

	/**
	 * Every evaluation overwrites all four settings in the collection with this node's current
	 * values, so a later QueryNode's values replace an earlier one's. It always returns true.
	 */
	@Override
	public boolean eval(Object context, SqlParameterCollection sqlParameters) {
		sqlParameters.setResultSetConcurrency(getResultSetConcurrency());
		sqlParameters.setResultSetHoldability(getResultSetHoldability());
		sqlParameters.setResultSetType(getResultSetType());
		sqlParameters.setFetchSize(getFetchSize());
		return true;
	}

	/**
	 * @return the fetchSize
	 */
	public Integer getFetchSize() {
		return fetchSize;
	}

	/**
	 * @param fetchSize
	 *            the fetchSize to set
	 */
	public void setFetchSize(Integer fetchSize) {
		// Takes effect only for evals made after this call.
		this.fetchSize = fetchSize;
	}

	/**
	 * @return the resultSetType
	 */
	public ResultSetType getResultSetType() {
		return resultSetType;
	}

	/**
	 * @param resultSetType
	 *            the resultSetType to set
	 */
	public void setResultSetType(ResultSetType resultSetType) {
		this.resultSetType = resultSetType;
	}

	/**
	 * @return the resultSetConcurrency
	 */
	public ResultSetConcurrency getResultSetConcurrency() {
		return resultSetConcurrency;
	}

	/**
	 * @param resultSetConcurrency
	 *            the resultSetConcurrency to set
	 */
	public void setResultSetConcurrency(ResultSetConcurrency resultSetConcurrency) {
		this.resultSetConcurrency = resultSetConcurrency;
	}

	/**
	 * @return the resultSetHoldability
	 */
	public ResultSetHoldability getResultSetHoldability() {
		return resultSetHoldability;
	}

	/**
	 * @param resultSetHoldability
	 *            the resultSetHoldability to set
	 */
	public void setResultSetHoldability(ResultSetHoldability resultSetHoldability) {
		this.resultSetHoldability = resultSetHoldability;
	}

}
