package com.velralio.nsp.common.sql.node;

import java.util.regex.Pattern;

public class BindVariableArrayNodeFactory extends AbstractCommentNodeFactory<BindVariableArrayNode> {

	/**
	 * Same comment as a bind value, followed by a parenthesised dummy list, which "(?,?,...)"
	 * replaces.
	 */
	static final protected Pattern[] MATCH_PATTERNS = new Pattern[] {
			// /*ids;type=INTEGER*/(1,2)
			Pattern.compile("/\\*([A-Za-z_][^*]*?)\\*/\\([^)]*\\)"),
	};

	@Override
	public BindVariableArrayNode newInstance() {
		return new BindVariableArrayNode();
	}

	@Override
	protected Pattern[] getMatchPatterns() {
		return MATCH_PATTERNS;
	}

}
