package com.velralio.nsp.common.sql.node;

import com.velralio.nsp.common.sql.SqlParameterCollection;

import java.util.ArrayList;
import java.util.List;

/**
 * A block: the parser puts every node up to the matching END into it. Evaluated as it is, it
 * writes its children in order; the root of a parsed template is one of these.
 */
public class NeedsEndNode extends CommentNode {

	private static final long serialVersionUID = 1L;

	private List<Node> children = new ArrayList<Node>();

	public void addChild(Node node) {
		children.add(node);
	}

	public List<Node> getChildren() {
		return children;
	}

	@Override
	public boolean eval(Object context, SqlParameterCollection sqlParameters) {
		for (Node child : children) {
			child.eval(context, sqlParameters);
		}
		return true;
	}
}
