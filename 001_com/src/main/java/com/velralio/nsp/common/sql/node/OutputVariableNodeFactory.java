package com.velralio.nsp.common.sql.node;

import java.util.regex.Pattern;

public class OutputVariableNodeFactory extends AbstractCommentNodeFactory<OutputVariableNode> {

	static final protected Pattern[] MATCH_PATTERNS = new Pattern[] {
			// "/*# $1 */"
			Pattern.compile("/\\*#([^#]*?)\\*/"),
	};

	@Override
	public OutputVariableNode newInstance() {
		return new OutputVariableNode();
	}

	@Override
	protected Pattern[] getMatchPatterns() {
		return MATCH_PATTERNS;
	}

}
