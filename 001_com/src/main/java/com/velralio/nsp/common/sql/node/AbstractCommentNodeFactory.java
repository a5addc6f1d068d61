/*
 * Fills a comment node from a regex match. Group 0, the whole match, becomes the match text, and
 * group 1 becomes the expression when the pattern has it.
 */
package com.velralio.nsp.common.sql.node;

import java.util.regex.Matcher;

public abstract class AbstractCommentNodeFactory<T extends CommentNode> extends AbstractNodeFactory<T> {

	/*
	 * (non Javadoc)
	 * 
	 * @see
	 * com.velralio.nsp.common.sql.node.AbstractNodeFactory#setNodeValue(com.
	 * ricoh.nsp.common.sql.node.AbstractNode, java.util.regex.Matcher)
	 */
	@Override
	protected void setNodeValue(T node, Matcher matcher) {
		int i = 0;
		node.setMatchText(matcher.group(i++));
		// Patterns with no capture group, such as END's, leave the expression unset.
		if (matcher.groupCount() >= 1) {
			node.setExpression(matcher.group(i++));
		}
	}

}
