package com.velralio.nsp.common.sql.node;

import java.util.regex.Pattern;

public class BindVariableNodeFactory extends AbstractCommentNodeFactory<BindVariableNode> {

	/**
	 * The comment holds "name;type=...;direction=..." and is followed at once by a dummy value (a
	 * quoted string, or a number or word), which the '?' replaces. The name starts with a letter
	 * or '_', so comments of the other factories and plain comments do not match.
	 */
	static final protected Pattern[] MATCH_PATTERNS = new Pattern[] {
			// /*id;type=INTEGER*/1
			Pattern.compile("/\\*([A-Za-z_][^*]*?)\\*/(?:'(?:[^']|'')*'|[\\w.+-]+)"),
	};

	@Override
	public BindVariableNode newInstance() {
		return new BindVariableNode();
	}

	@Override
	protected Pattern[] getMatchPatterns() {
		return MATCH_PATTERNS;
	}

}
