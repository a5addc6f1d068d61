package com.velralio.nsp.common.sql;

import com.velralio.nsp.common.sql.node.Node;

/**
 * Resolves a SQL id to the parsed node tree of its template.
 */
public interface SqlRegistry {

	/**
	 * Returns the root node of the template with the given SQL id.
	 */
	Node getSql(String sqlId);

}
