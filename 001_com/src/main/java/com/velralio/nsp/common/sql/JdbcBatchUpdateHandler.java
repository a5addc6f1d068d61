package com.velralio.nsp.common.sql;

import com.velralio.nsp.common.sql.node.Node;
import com.velralio.nsp.common.util.context.ThreadContext;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Collection;
import java.util.Collections;

import org.springframework.jdbc.support.KeyHolder;

/**
 * Runs the update of a node tree once per element of the argument (a Collection; anything else
 * counts as one element) as a JDBC batch. Consecutive elements that give the same SQL share one
 * batch. The update count is the sum of the counts the driver reports.
 */
public class JdbcBatchUpdateHandler extends JdbcUpdateHandler {

	public JdbcBatchUpdateHandler(Node node, KeyHolder keyHolder) {
		super(node, keyHolder);
	}

	@Override
	public JdbcBatchUpdateHandler execute(Connection connection, Object arg) throws SQLException {
		Collection<?> args = arg instanceof Collection ? (Collection<?>) arg
				: Collections.singletonList(arg);
		int count = 0;
		long time = 0;
		String sql = null;
		PreparedStatement statement = null;
		try {
			for (Object context : args) {
				SqlParameterCollection sqlParameters = evaluate(context);
				if (statement != null && !sqlParameters.getSql().equals(sql)) {
					long start = System.currentTimeMillis();
					count += executeBatch(statement);
					time += System.currentTimeMillis() - start;
					statement.close();
					statement = null;
				}
				if (statement == null) {
					sql = sqlParameters.getSql();
					statement = prepareStatement(connection, sql);
					prepare(statement);
				}
				bind(statement, sqlParameters.getParameters());
				statement.addBatch();
			}
			if (statement != null) {
				long start = System.currentTimeMillis();
				count += executeBatch(statement);
				time += System.currentTimeMillis() - start;
			}
		} finally {
			if (statement != null) {
				statement.close();
			}
		}
		ThreadContext.setSqlProcessTime(time);
		setUpdateCount(count);
		return this;
	}

	private int executeBatch(PreparedStatement statement) throws SQLException {
		int count = 0;
		for (int c : statement.executeBatch()) {
			if (c > 0) {
				count += c;
			}
		}
		readKeys(statement);
		return count;
	}
}
