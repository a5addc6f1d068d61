package com.velralio.nsp.common.sql.node;

import com.velralio.nsp.common.sql.SqlParameterCollection;

/**
 * IF expr ... ELSEIF expr ... ELSE ... END. The ELSEIF and ELSE nodes are children of the IF
 * that mark where each branch starts; only the first branch whose condition holds is written.
 */
public class IfNode extends NeedsEndNode implements Cloneable {

	private static final long serialVersionUID = 1L;

	@Override
	public boolean eval(Object context, SqlParameterCollection sqlParameters) {
		boolean active = evalBoolean(getExpression(), context);
		boolean done = active;
		for (Node child : getChildren()) {
			if (child instanceof ElseIfNode || child instanceof ElseNode) {
				active = !done && child.eval(context, sqlParameters);
				done = done || active;
			} else if (active) {
				child.eval(context, sqlParameters);
			}
		}
		return true;
	}

	@Override
	public IfNode clone() {
		return (IfNode) super.clone();
	}
}
