/*
 * Recognises the END comment, in any letter case, and creates an EndNode for each match.
 */
package com.velralio.nsp.common.sql.node;

import java.util.regex.Pattern;

public class EndNodeFactory extends AbstractCommentNodeFactory<EndNode> {

	/**
	 * The pattern has no capture group, so the inherited setNodeValue sets only the match text.
	 * Whitespace after the comment is not consumed.
	 */
	static final protected Pattern[] MATCH_PATTERNS = new Pattern[] {
			// /*END*/
			Pattern.compile("/\\*end\\*/", Pattern.CASE_INSENSITIVE),
	};

	/*
	 * (non Javadoc)
	 * 
	 * @see com.velralio.nsp.common.sql.node.AbstractNodeFactory#newInstance()
	 */
	@Override
	public EndNode newInstance() {
		return new EndNode();
	}

	/*
	 * (non Javadoc)
	 * 
	 * @see
	 * com.velralio.nsp.common.sql.node.AbstractNodeFactory#getMatchPatterns()
	 */
	@Override
	protected Pattern[] getMatchPatterns() {
		return MATCH_PATTERNS;
	}

}
