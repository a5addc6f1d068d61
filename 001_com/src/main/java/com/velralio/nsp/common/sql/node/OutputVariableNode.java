package com.velralio.nsp.common.sql.node;

import com.velralio.nsp.common.sql.SqlParameterCollection;

/**
 * Writes the value of the expression into the SQL text as it is; null writes nothing.
 */
public class OutputVariableNode extends CommentNode implements Cloneable {

	private static final long serialVersionUID = 1L;

	@Override
	public boolean eval(Object context, SqlParameterCollection sqlParameters) {
		Object val = evalExpression(getExpression(), context);
		if (val != null) {
			sqlParameters.addSql(val.toString());
		}
		return true;
	}

	@Override
	public OutputVariableNode clone() {
		return (OutputVariableNode) super.clone();
	}
}
