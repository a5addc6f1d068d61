package com.velralio.nsp.common.sql.node;

import com.velralio.nsp.common.sql.SqlParameterCollection;

public class ElseIfNode extends NeedsEndNode implements Cloneable {


	private static final long serialVersionUID = 1L;

	/*
	 * (non Javadoc)
	 * 
	 * @see
	 * com.velralio.nsp.common.sql.node.AbstractNode#eval(java.lang.Object,
	 * com.velralio.nsp.common.sql.SqlParameterCollection)
	 */
	@Override
	public boolean eval(Object context, SqlParameterCollection sqlParameters) {

		// Returns true only when the condition holds. A false result writes nothing to the SQL.
		boolean eval = evalBoolean(getExpression(), context);
		if (eval) {
			if (getExpression() != null) {
				sqlParameters.addSql(getExpression());
			}
			return true;
		}
		return false;
	}

	@Override
	public ElseIfNode clone() {
		return (ElseIfNode) super.clone();
	}

}
