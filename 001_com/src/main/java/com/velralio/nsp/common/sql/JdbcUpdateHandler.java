/*
 * Evaluates the tree, prepares the statement, sets the timeout, binds, runs executeUpdate, records
 * its time and then reads generated keys. prepareStatement and readKeys are protected so
 * JdbcBatchUpdateHandler can reuse them per batch and store its summed count through
 * setUpdateCount.
 */
package com.velralio.nsp.common.sql;

import com.velralio.nsp.common.converter.Converters;
import com.velralio.nsp.common.sql.node.Node;
import com.velralio.nsp.common.util.context.ThreadContext;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.LinkedHashMap;
import java.util.Map;

import org.springframework.jdbc.support.KeyHolder;

/**
 * Runs the update of a node tree. With a KeyHolder the generated keys are asked for and one Map
 * per key row (column label to value) is added to it.
 */
public class JdbcUpdateHandler extends AbstractJdbcHandler {

	/**
	 * When null, no generated keys are requested or read.
	 */
	protected final KeyHolder keyHolder;

	/**
	 * Count of the last execution, replaced on each call.
	 */
	private int updateCount = 0;

	public JdbcUpdateHandler(Node node, KeyHolder keyHolder) {
		super(node);
		this.keyHolder = keyHolder;
	}

	public JdbcUpdateHandler setConverters(Converters converters) {
		this.converters = converters;
		return this;
	}

	public JdbcUpdateHandler setQueryTimeout(Integer queryTimeout) {
		this.queryTimeout = queryTimeout;
		return this;
	}

	public JdbcUpdateHandler execute(Connection connection, Object arg) throws SQLException {
		SqlParameterCollection sqlParameters = evaluate(arg);
		try (PreparedStatement statement = prepareStatement(connection, sqlParameters.getSql())) {
			prepare(statement);
			bind(statement, sqlParameters.getParameters());
			// The recorded time covers executeUpdate only, not preparing or binding.
			long start = System.currentTimeMillis();
			updateCount = statement.executeUpdate();
			ThreadContext.setSqlProcessTime(System.currentTimeMillis() - start);
			// Keys are read inside the try block because they come from the open statement.
			readKeys(statement);
		}
		return this;
	}

	protected PreparedStatement prepareStatement(Connection connection, String sql)
			throws SQLException {
		if (keyHolder == null) {
			return connection.prepareStatement(sql);
		}
		return connection.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS);
	}

	protected void readKeys(Statement statement) throws SQLException {
		if (keyHolder == null) {
			return;
		}
		try (ResultSet keys = statement.getGeneratedKeys()) {
			ResultSetMetaData metaData = keys.getMetaData();
			while (keys.next()) {
				Map<String, Object> map = new LinkedHashMap<String, Object>();
				// The LinkedHashMap keeps column order, and a repeated label keeps the later
				// value. For example, one inserted row with one key column adds a single one-entry
				// map.
				for (int i = 1; i <= metaData.getColumnCount(); i++) {
					map.put(metaData.getColumnLabel(i), keys.getObject(i));
				}
				// Appends, so keys accumulate across executions that share the holder.
				keyHolder.getKeyList().add(map);
			}
		}
	}

	public int getUpdateCount() {
		return updateCount;
	}

	protected void setUpdateCount(int updateCount) {
		this.updateCount = updateCount;
	}
}
