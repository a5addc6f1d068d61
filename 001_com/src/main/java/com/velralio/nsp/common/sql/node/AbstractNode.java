package com.velralio.nsp.common.sql.node;

import com.velralio.nsp.common.sql.SqlParameterCollection;
import com.velralio.nsp.common.util.eval.mvel.CachedMvelEvaluator;

import java.io.Serializable;

public abstract class AbstractNode implements Node, Serializable, Cloneable {

	private static final long serialVersionUID = 1L;

	/**
	 * Writes nothing and returns true.
	 */
	@Override
	public boolean eval(Object context, SqlParameterCollection sqlParameters) {
		return true;
	}

	/**
	 * Evaluates an MVEL expression against the context.
	 */
	protected Object evalExpression(String expression, Object context) {
		return CachedMvelEvaluator.getInstance().getEvalExecutor(expression).eval(context);
	}

	protected boolean evalBoolean(String expression, Object context) {
		return CachedMvelEvaluator.getInstance().getEvalExecutor(expression).evalBoolean(context);
	}

	/**
	 * Drops every character but letters, digits, '_', '.' and ',', so a value written into the SQL
	 * text cannot end the identifier it stands for.
	 */
	protected String sanitize(String value) {
		if (value == null) {
			return null;
		}
		return value.replaceAll("[^\\w.,]", "");
	}

	@Override
	public AbstractNode clone() {
		try {
			return (AbstractNode) super.clone();
		} catch (CloneNotSupportedException e) {
			throw new InternalError(e);
		}
	}
}
