/*
 * Recognises a for comment with or without parentheses and builds a ForNode from the named groups
 * for the whole text, the loop variable and the expression.
 */
package com.velralio.nsp.common.sql.node;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ForNodeFactory extends AbstractCommentNodeFactory<ForNode> {

	static final protected Pattern[] MATCH_PATTERNS = new Pattern[] {
			// /*for i : list*/
			Pattern.compile("(?<value>/\\*for +(?<variable>[^( ].*?) *: *(?<expression>.+?) *\\*/\\s*)"),
			// /*for (i : list)*/
			Pattern.compile("(?<value>/\\*for *\\( *(?<variable>.+?) *: *(?<expression>.+?) *\\) *\\*/\\s*)"),
	};

	@Override
	protected void setNodeValue(ForNode node, Matcher matcher) {
		// The value group includes any whitespace consumed after the comment.
		node.setMatchText(matcher.group("value"));
		node.setVariableName(matcher.group("variable"));
		node.setExpression(matcher.group("expression"));
	}

	@Override
	public ForNode newInstance() {
		return new ForNode();
	}

	@Override
	protected Pattern[] getMatchPatterns() {
		return MATCH_PATTERNS;
	}

}
