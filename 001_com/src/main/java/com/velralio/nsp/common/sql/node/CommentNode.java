package com.velralio.nsp.common.sql.node;

/**
 * A node read from a comment of the template: the matched text and the expression taken from it.
 */
public abstract class CommentNode extends AbstractNode {

	private static final long serialVersionUID = 1L;

	private String matchText;

	private String expression;

	public String getMatchText() {
		return matchText;
	}

	public void setMatchText(String matchText) {
		this.matchText = matchText;
	}

	public String getExpression() {
		return expression;
	}

	public void setExpression(String expression) {
		this.expression = expression;
	}
}
