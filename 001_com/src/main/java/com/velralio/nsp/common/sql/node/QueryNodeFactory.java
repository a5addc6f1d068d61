/*
 * Builds the QUERY node from its comment: the inherited setNodeValue runs first, then the node's
 * expression is split into key-value options, and each option is applied through a typed setter.
 */
package com.velralio.nsp.common.sql.node;

import com.velralio.nsp.common.sql.ResultSetConcurrency;
import com.velralio.nsp.common.sql.ResultSetHoldability;
import com.velralio.nsp.common.sql.ResultSetType;
import com.velralio.nsp.common.util.CommonUtils;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class QueryNodeFactory extends AbstractCommentNodeFactory<QueryNode> {

	static final protected Pattern[] MATCH_PATTERNS = new Pattern[] {
			// /*QUERY fetchSize=500;resultSetType=SCROLL_INSENSITIVE*/
			Pattern.compile("/\\*query( .*?)\\*/\\s*", Pattern.CASE_INSENSITIVE),
	};

	/**
	 * Options as in BindVariableNode: keys ignore case, values spell an enum constant exactly.
	 * Options not given keep QueryNode's defaults.
	 */
	@Override
	protected void setNodeValue(QueryNode node, Matcher matcher) {
		super.setNodeValue(node, matcher);
		Map<String, String> map = CommonUtils.parseKeyValue(node.getExpression());
		for (Map.Entry<String, String> entry : map.entrySet()) {
			if ("fetchSize".equalsIgnoreCase(entry.getKey())) {
				// Integer.valueOf throws NumberFormatException on a non-numeric value such as
				// "fetchSize=abc", so a bad option fails while the template is parsed.
				node.setFetchSize(Integer.valueOf(entry.getValue()));
			} else if ("resultSetType".equalsIgnoreCase(entry.getKey())) {
				// Enum.valueOf needs the exact constant name and throws IllegalArgumentException
				// otherwise; keys that match none of the four branches are ignored.
				node.setResultSetType(ResultSetType.valueOf(entry.getValue()));
			} else if ("resultSetConcurrency".equalsIgnoreCase(entry.getKey())) {
				node.setResultSetConcurrency(ResultSetConcurrency.valueOf(entry.getValue()));
			} else if ("resultSetHoldability".equalsIgnoreCase(entry.getKey())) {
				node.setResultSetHoldability(ResultSetHoldability.valueOf(entry.getValue()));
			}
		}
	}

	@Override
	public QueryNode newInstance() {
		return new QueryNode();
	}

	@Override
	protected Pattern[] getMatchPatterns() {
		return MATCH_PATTERNS;
	}

}
