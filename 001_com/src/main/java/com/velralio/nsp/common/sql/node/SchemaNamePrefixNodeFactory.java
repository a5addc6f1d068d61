package com.velralio.nsp.common.sql.node;

import java.util.regex.Pattern;

public class SchemaNamePrefixNodeFactory extends AbstractCommentNodeFactory<SchemaNamePrefixNode> {

	/**
	 * Matches exactly, case-sensitively. There is no capture group, so no expression is set.
	 */
	static final protected Pattern[] MATCH_PATTERNS = new Pattern[] {
			// /*#SCHEMA_NAME_PREFIX#*/
			Pattern.compile("/\\*#SCHEMA_NAME_PREFIX#\\*/"),
	};

	@Override
	public SchemaNamePrefixNode newInstance() {
		return new SchemaNamePrefixNode();
	}

	@Override
	protected Pattern[] getMatchPatterns() {
		return MATCH_PATTERNS;
	}

}
