/*
 * Builds the ELSEIF nodes that mark a branch inside an IF block.
 */
package com.velralio.nsp.common.sql.node;

import java.util.regex.Pattern;

public class ElseIfNodeFactory extends AbstractCommentNodeFactory<ElseIfNode> {

	static final protected Pattern[] MATCH_PATTERNS = new Pattern[] {
			// /*ELSEIF ~*/
			Pattern.compile("/\\*elseif([ (]{1}.+?)\\*/\\s*", Pattern.CASE_INSENSITIVE),
	};

	@Override
	public ElseIfNode newInstance() {
		return new ElseIfNode();
	}

	@Override
	protected Pattern[] getMatchPatterns() {
		return MATCH_PATTERNS;
	}

}
