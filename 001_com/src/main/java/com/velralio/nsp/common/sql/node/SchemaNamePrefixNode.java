/*
 * Writes a schema-name prefix ending in '.' into the SQL. The name comes from a ParameterContext
 * or from the SCHEMA_NAME entry of a Map context. Null or empty names and any other context type
 * write nothing, and eval always returns true.
 */
package com.velralio.nsp.common.sql.node;

import com.velralio.nsp.common.jdbc.spring.ParameterContext;
import com.velralio.nsp.common.sql.SqlParameterCollection;

import java.util.Map;

public class SchemaNamePrefixNode extends CommentNode implements Cloneable {

	private static final long serialVersionUID = -4737128618971089525L;

	@Override
	public boolean eval(Object context, SqlParameterCollection sqlParameters) {
		if (context instanceof ParameterContext) {
			ParameterContext pc = (ParameterContext) context;
			String schemaName = pc.getSchemaName();
			// The name goes through the inherited sanitize before the '.' is added, so a name such
			// as APP yields sanitize("APP") followed by '.'.
			if (schemaName != null && schemaName.length() > 0)
				sqlParameters.addSql(sanitize(schemaName) + ".");
		} else if (context instanceof Map) {
			@SuppressWarnings("unchecked")
			Map<String, ?> map = (Map) context;
			// A non-String value throws ClassCastException. Null and empty names are skipped here.
			String strVal = (String) map.get("SCHEMA_NAME");
			if (strVal != null && strVal.length() > 0) {
				sqlParameters.addSql(sanitize(strVal) + ".");
			}
		}
		return true;
	}

	@Override
	public SchemaNamePrefixNode clone() {
		return (SchemaNamePrefixNode) super.clone();
	}
}
