package com.velralio.nsp.common.sql.node;

import com.velralio.nsp.common.sql.SqlParameterCollection;

/**
 * Writes the sanitized value of the expression in place of the dummy word that follows the
 * comment; null writes nothing.
 */
public class ReplaceVariableNode extends CommentNode implements Cloneable {

	private static final long serialVersionUID = 1L;

	@Override
	public boolean eval(Object context, SqlParameterCollection sqlParameters) {
		Object val = evalExpression(getExpression(), context);
		if (val != null) {
			sqlParameters.addSql(sanitize(val.toString()));
		}
		return true;
	}

	@Override
	public ReplaceVariableNode clone() {
		return (ReplaceVariableNode) super.clone();
	}
}
