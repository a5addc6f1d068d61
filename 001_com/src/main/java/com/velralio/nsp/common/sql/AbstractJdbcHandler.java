package com.velralio.nsp.common.sql;

import com.velralio.nsp.common.converter.Converters;
import com.velralio.nsp.common.sql.node.Node;
import com.velralio.nsp.common.util.context.ThreadContext;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.List;

/**
 * What the query, update and batch-update handlers share: the node tree, the converters that
 * turn a bind value into the Java class of its type, the query timeout and the binding.
 */
public abstract class AbstractJdbcHandler {

	protected final Node node;

	protected Converters converters = Converters.getDefault();

	/** Seconds; null leaves the driver's default. */
	protected Integer queryTimeout = null;

	protected AbstractJdbcHandler(Node node) {
		this.node = node;
	}

	/**
	 * Evaluates the tree for one argument and keeps the SQL on ThreadContext.
	 */
	protected SqlParameterCollection evaluate(Object arg) {
		SqlParameterCollection sqlParameters = new SqlParameterCollection();
		node.eval(arg, sqlParameters);
		ThreadContext.setSql(sqlParameters.getSql());
		return sqlParameters;
	}

	protected void prepare(PreparedStatement statement) throws SQLException {
		if (queryTimeout != null) {
			statement.setQueryTimeout(queryTimeout);
		}
	}

	/**
	 * Binds the parameters from index 1. A value with a type is converted to the type's Java
	 * class and bound with its JDBC type; a null with a type is bound as a null of that type.
	 */
	protected void bind(PreparedStatement statement, List<BindParameter> parameters)
			throws SQLException {
		int i = 1;
		for (BindParameter parameter : parameters) {
			Object value = parameter.getValue();
			Types type = parameter.getType();
			if (type == null) {
				statement.setObject(i, value);
			} else if (value == null) {
				statement.setNull(i, type.getJdbcType());
			} else {
				if (type.getJavaType() != null) {
					value = converters.convertObject(value, type.getJavaType());
				}
				statement.setObject(i, value, type.getJdbcType());
			}
			i++;
		}
	}
}
