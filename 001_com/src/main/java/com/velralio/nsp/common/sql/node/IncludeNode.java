package com.velralio.nsp.common.sql.node;

import com.velralio.nsp.common.sql.SqlParameterCollection;
import com.velralio.nsp.common.sql.SqlRegistry;
import com.velralio.nsp.common.util.CommonUtils;

/**
 * Writes another template, named by its SQL id, in place of the comment. The template is looked
 * up in the registry that parsed this one when the node is evaluated.
 */
public class IncludeNode extends CommentNode implements Cloneable {

	private static final long serialVersionUID = 1L;

	private transient SqlRegistry sqlRegistry;

	public void setSqlRegistry(SqlRegistry sqlRegistry) {
		this.sqlRegistry = sqlRegistry;
	}

	@Override
	public boolean eval(Object context, SqlParameterCollection sqlParameters) {
		return sqlRegistry.getSql(CommonUtils.trim(getExpression())).eval(context, sqlParameters);
	}

	@Override
	public IncludeNode clone() {
		return (IncludeNode) super.clone();
	}
}
