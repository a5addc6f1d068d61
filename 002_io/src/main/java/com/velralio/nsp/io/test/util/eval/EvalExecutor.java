package com.velralio.nsp.io.test.util.eval;

import java.io.Serializable;

/**
 * Evaluates one expression against a caller-supplied context object.
 */
public interface EvalExecutor extends Serializable {

	public boolean evalBoolean(Object context);

	public Object eval(Object context);

	public <T> T eval(Object context, Class<T> clazz);

	/**
	 * Returns a expected literal representation of this expression.
	 */
	public String getExpression();

}
