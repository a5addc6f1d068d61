package com.velralio.nsp.common.sql;

import com.velralio.nsp.common.converter.Converters;
import com.velralio.nsp.common.sql.node.Node;
import com.velralio.nsp.common.util.context.ThreadContext;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.springframework.jdbc.core.RowMapper;

/**
 * Runs the query of a node tree and hands each row to handleResultSetNext, numbered from 0. The
 * statement settings come from the tree (QueryNode); the execution time goes to ThreadContext,
 * the row count and fetch time stay here.
 */
public class JdbcQueryHandler extends AbstractJdbcHandler {

	protected RowMapper<?> rowMapper;

	private long fetchSizeResult = 0;

	private long totalFetchProcessTime = 0;

	public JdbcQueryHandler(Node node, RowMapper<?> rowMapper) {
		super(node);
		this.rowMapper = rowMapper;
	}

	public JdbcQueryHandler setConverters(Converters converters) {
		this.converters = converters;
		return this;
	}

	public JdbcQueryHandler setQueryTimeout(Integer queryTimeout) {
		this.queryTimeout = queryTimeout;
		return this;
	}

	public JdbcQueryHandler execute(Connection connection, Object arg) throws SQLException {
		SqlParameterCollection sqlParameters = evaluate(arg);
		try (PreparedStatement statement = connection.prepareStatement(sqlParameters.getSql(),
				sqlParameters.getResultSetType().getValue(),
				sqlParameters.getResultSetConcurrency().getValue(),
				sqlParameters.getResultSetHoldability().getValue())) {
			prepare(statement);
			if (sqlParameters.getFetchSize() != null) {
				statement.setFetchSize(sqlParameters.getFetchSize());
			}
			bind(statement, sqlParameters.getParameters());
			long start = System.currentTimeMillis();
			try (ResultSet resultSet = statement.executeQuery()) {
				ThreadContext.setSqlProcessTime(System.currentTimeMillis() - start);
				handleResultSet(resultSet);
			}
		}
		return this;
	}

	protected void handleResultSet(ResultSet resultSet) throws SQLException {
		long start = System.currentTimeMillis();
		int rowNum = 0;
		while (resultSet.next()) {
			handleResultSetNext(resultSet, rowNum++);
		}
		fetchSizeResult = rowNum;
		totalFetchProcessTime = System.currentTimeMillis() - start;
	}

	protected void handleResultSetNext(ResultSet resultSet, int rowNum) throws SQLException {
		rowMapper.mapRow(resultSet, rowNum);
	}

	/**
	 * Rows read by the last execute.
	 */
	public long getFetchSizeResult() {
		return fetchSizeResult;
	}

	/**
	 * Milliseconds spent reading and mapping the rows of the last execute.
	 */
	public long getTotalFetchProcessTime() {
		return totalFetchProcessTime;
	}
}
