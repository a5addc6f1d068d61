/*
 * Serializable lookup of EvalExecutor objects by expression string, with per-expression clearing.
 */
package com.velralio.nsp.io.test.util.eval;

import java.io.Serializable;

public interface CachedEvaluator extends Serializable {

	public EvalExecutor getEvalExecutor(String expression);

	public void clearEvalExecutor(String expression);

}
