package com.velralio.nsp.common.sql.node;

import com.velralio.nsp.common.jdbc.spring.ParameterContext;
import com.velralio.nsp.common.sql.SqlParameterCollection;

import java.lang.reflect.Array;
import java.util.Collections;
import java.util.Map;

/**
 * for v : list ... END: writes the children once per element, with the element
 * under the variable name. A Map context gets the variable put in and its earlier value back
 * afterwards; any other context is read through a ParameterContext of its properties.
 */
public class ForNode extends NeedsEndNode implements Cloneable {

	private static final long serialVersionUID = 1L;

	private String variableName;

	public String getVariableName() {
		return variableName;
	}

	public void setVariableName(String variableName) {
		this.variableName = variableName;
	}

	@SuppressWarnings("unchecked")
	@Override
	public boolean eval(Object context, SqlParameterCollection sqlParameters) {
		Object values = evalExpression(getExpression(), context);
		Map<String, Object> map;
		if (context instanceof Map) {
			map = (Map<String, Object>) context;
		} else {
			ParameterContext pc = new ParameterContext();
			pc.put(context);
			map = pc;
		}
		boolean had = map.containsKey(variableName);
		Object previous = map.get(variableName);
		try {
			if (values != null && values.getClass().isArray()) {
				for (int i = 0; i < Array.getLength(values); i++) {
					map.put(variableName, Array.get(values, i));
					super.eval(map, sqlParameters);
				}
			} else {
				Iterable<?> items = values instanceof Iterable ? (Iterable<?>) values
						: values == null ? Collections.emptyList() : Collections.singletonList(values);
				for (Object item : items) {
					map.put(variableName, item);
					super.eval(map, sqlParameters);
				}
			}
		} finally {
			if (had) {
				map.put(variableName, previous);
			} else {
				map.remove(variableName);
			}
		}
		return true;
	}

	@Override
	public ForNode clone() {
		return (ForNode) super.clone();
	}
}
