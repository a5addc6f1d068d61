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

		// Returns true only when the condition holds. It writes nothing to the SQL; the IF writes the
		// branch that follows it.
		boolean eval = evalBoolean(getExpression(), context);
		return eval;
	}

	@Override
	public ElseIfNode clone() {
		return (ElseIfNode) super.clone();
	}

}
