package com.velralio.nsp.common.sql.node;

import com.velralio.nsp.common.sql.SqlParameterCollection;

/**
 * One piece of a parsed SQL template.
 */
public interface Node {

	/**
	 * Writes this node's SQL and bind parameters for the given context. What the result means is
	 * up to the node; ELSEIF uses it to tell whether its condition held.
	 */
	boolean eval(Object context, SqlParameterCollection sqlParameters);

}
