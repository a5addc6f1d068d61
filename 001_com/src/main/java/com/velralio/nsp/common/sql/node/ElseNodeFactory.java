/*
 * Builds the ELSE nodes that start the last branch of an IF block.
 */
package com.velralio.nsp.common.sql.node;

import java.util.regex.Pattern;

public class ElseNodeFactory extends AbstractCommentNodeFactory<ElseNode> {

	static final protected Pattern[] MATCH_PATTERNS = new Pattern[] {
			// /*ELSE*/
			Pattern.compile("/\\*else\\*/\\s*", Pattern.CASE_INSENSITIVE),
	};

	@Override
	public ElseNode newInstance() {
		return new ElseNode();
	}

	@Override
	protected Pattern[] getMatchPatterns() {
		return MATCH_PATTERNS;
	}

}
