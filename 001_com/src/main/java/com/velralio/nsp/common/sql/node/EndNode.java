/*
 * Marks the end of a block; beyond CommentNode it only narrows clone's return type.
 */
package com.velralio.nsp.common.sql.node;

public class EndNode extends CommentNode implements Cloneable {

	private static final long serialVersionUID = 3994127423056726880L;

	@Override
	public EndNode clone() {
		return (EndNode) super.clone();
	}
}
