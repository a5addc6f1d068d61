package com.velralio.nsp.common.sql.node;

import java.util.regex.Pattern;

public class IncludeNodeFactory extends AbstractCommentNodeFactory<IncludeNode> {

	/**
	 * Case-sensitive. The group keeps everything after "include", leading space included.
	 * Whitespace after the comment is not consumed.
	 */
	static final protected Pattern[] MATCH_PATTERNS = new Pattern[] {
			// /*include FILE_NAME*/
			Pattern.compile("/\\*include(.+?)\\*/"),
	};

	/*
	 * (non Javadoc)
	 * 
	 * @see com.velralio.nsp.common.sql.node.AbstractNodeFactory#newInstance()
	 */
	@Override
	public IncludeNode newInstance() {
		return new IncludeNode();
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
