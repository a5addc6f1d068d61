/*
 * Recognises a '$' comment followed directly by a literal and creates a ReplaceVariableNode whose
 * expression is the comment body.
 */
package com.velralio.nsp.common.sql.node;

import java.util.regex.Pattern;

public class ReplaceVariableNodeFactory extends AbstractCommentNodeFactory<ReplaceVariableNode> {

	static final protected Pattern[] MATCH_PATTERNS = new Pattern[] {
	         // /*$ ${hoge} */aaa
	         Pattern.compile("/\\*\\$(.+?)\\*/[^(\\s]+"),
	};

	/*
	 * (non Javadoc)
	 * 
	 * @see com.velralio.nsp.common.sql.node.AbstractNodeFactory#newInstance()
	 */
	@Override
	public ReplaceVariableNode newInstance() {
		return new ReplaceVariableNode();
	}

	/*
	 * (non Javadoc)
	 * 
	 * @see com.velralio.nsp.common.sql.node.AbstractNodeFactory#getMatchPatterns()
	 */
	@Override
	protected Pattern[] getMatchPatterns() {
		return MATCH_PATTERNS;
	}

}
