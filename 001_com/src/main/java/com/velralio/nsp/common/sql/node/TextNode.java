package com.velralio.nsp.common.sql.node;

import com.velralio.nsp.common.sql.SqlParameterCollection;

/**
 * Plain SQL text between two comments, written as it is.
 */
public class TextNode extends AbstractNode {

	private static final long serialVersionUID = 1L;

	private final String text;

	public TextNode(String text) {
		this.text = text;
	}

	@Override
	public boolean eval(Object context, SqlParameterCollection sqlParameters) {
		sqlParameters.addSql(text);
		return true;
	}
}
