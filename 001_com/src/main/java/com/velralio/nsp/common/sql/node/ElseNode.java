/*
 * Evaluates an ELSE comment: it appends the comment's expression text, when present, to the SQL
 * and returns true.
 */
package com.velralio.nsp.common.sql.node;

import com.velralio.nsp.common.sql.SqlParameterCollection;

public class ElseNode extends CommentNode implements Cloneable {

	private static final long serialVersionUID = 6298944681738721037L;

	/*
	 * (non Javadoc)
	 * 
	 * @see
	 * com.velralio.nsp.common.sql.node.AbstractNode#eval(java.lang.Object,
	 * com.velralio.nsp.common.sql.SqlParameterCollection)
	 */
	@Override
	public boolean eval(Object context, SqlParameterCollection sqlParameters) {

		// With no expression it writes nothing but still returns true.
		if (getExpression() != null) {
			sqlParameters.addSql(getExpression());
		}
		return true;
	}

	@Override
	public ElseNode clone() {
		return (ElseNode) super.clone();
	}

}
