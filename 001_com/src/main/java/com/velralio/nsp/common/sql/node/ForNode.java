package com.velralio.nsp.common.sql.node;

import com.velralio.nsp.common.sql.SqlParameterCollection;
import com.velralio.nsp.common.util.AbstractIterator;
import com.velralio.nsp.common.util.eval.mvel.CachedMvelEvaluator;

import java.util.Map;

/**
 * for v : list ... END: writes the children once per element, with the element
 * under the variable name put into the context (a Map), which gets its earlier value back
 * afterwards.
 */
public class ForNode extends NeedsEndNode implements Cloneable {

	private static final long serialVersionUID = 1L;

	private String variableName;

	public void setVariableName(String variableName) {
		this.variableName = variableName;
	}

	@SuppressWarnings("unchecked")
	@Override
	public boolean eval(Object context, final SqlParameterCollection sqlParameters) {
		Object values = evalExpression(getExpression(), context);
		final Map<String, Object> map = (Map<String, Object>) context;
		boolean had = map.containsKey(variableName);
		Object previous = map.get(variableName);
		try {
			new AbstractIterator<Object>(CachedMvelEvaluator.getInstance(), getExpression()) {
				@Override
				protected void handle(Object obj, int index) {
					map.put(variableName, obj);
					ForNode.super.eval(map, sqlParameters);
				}
			}.executeHandle(values);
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
