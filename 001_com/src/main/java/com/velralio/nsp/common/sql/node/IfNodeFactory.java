/*
 * Recognises an IF comment in any letter case and creates an IfNode whose expression is group 1.
 */
package com.velralio.nsp.common.sql.node;

import java.util.regex.Pattern;

public class IfNodeFactory extends AbstractCommentNodeFactory<IfNode> {

	static final protected Pattern[] MATCH_PATTERNS = new Pattern[] {
			// /*IF ~*/
			Pattern.compile("/\\*if([ (]{1}.+?)\\*/\\s*", Pattern.CASE_INSENSITIVE),
	};

	/*
	 * (non Javadoc)
	 * 
	 * @see com.velralio.nsp.common.sql.node.AbstractNodeFactory#newInstance()
	 */
	@Override
	public IfNode newInstance() {
		return new IfNode();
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
