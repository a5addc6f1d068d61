/*
 * Keeps one EvalExecutor per expression string in a concurrent map, so each expression is built
 * only once. Subclasses supply the build step through createEvalExecutor, and clearEvalExecutor
 * forces a rebuild on the next request.
 */
package com.velralio.nsp.common.util.eval;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * 带缓存的脚本表达式求值器的基类。  <br> 
 * <p>
 * 按表达式缓存求值执行器，同一表达式只创建（编译）一次。<br>
 * <p>
 * 子类实现{@link #createEvalExecutor(String)}。
 * 
 */
public abstract class AbstractCachedEvaluator implements CachedEvaluator {

    private static final long serialVersionUID = 2263489120541790843L;

    private final ConcurrentMap<String, EvalExecutor> evalExecutors = new ConcurrentHashMap<String, EvalExecutor>();

    /**
     * 对于给定的表达式，获得带缓存的表达式求值执行器。
     * 
     * @param expression
     *            给定的表达式。
     * @return 带缓存的表达式求值执行器。
     * @see com.velralio.nsp.common.util.eval.CachedEvaluator#getEvalExecutor(java.lang.String)
     */
    @Override
    public EvalExecutor getEvalExecutor(final String expression) {
        // ConcurrentHashMap rejects null keys, so a null expression fails here with
        // NullPointerException.
        EvalExecutor evalExecutor = evalExecutors.get(expression);
        if (evalExecutor != null) {
            return evalExecutor;
        }
        try {
            evalExecutor = createEvalExecutor(expression);
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new IllegalArgumentException("expression=" + expression, e);
        }
        // Two threads may both build an executor for the same new expression. putIfAbsent keeps
        // whichever was stored first and returns it to both, and the other is dropped.
        // createEvalExecutor must not return null, because the map rejects null values.
        EvalExecutor cached = evalExecutors.putIfAbsent(expression, evalExecutor);
        return cached != null ? cached : evalExecutor;
    }

    /**
     * 取消表达式求值执行器的缓存。
     * 
     * @param expression
     *            给定的表达式。
     * @see com.velralio.nsp.common.util.eval.CachedEvaluator#clearEvalExecutor(java.lang.String)
     */
    @Override
    public void clearEvalExecutor(final String expression) {
        // Removing the entry makes the next getEvalExecutor call rebuild the executor.
        evalExecutors.remove(expression);
    }

    /**
     * 创造一个新的表达式求值执行器。
     * 
     * @param expression
     *            给定的表达式。
     * @return 表达式求值执行器。
     * @throws Exception
     *             创建失败时。
     */
    protected abstract EvalExecutor createEvalExecutor(final String expression) throws Exception;
}
