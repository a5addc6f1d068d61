package com.velralio.nsp.common.util.eval;

import java.io.Serializable;

/**
 * 带缓存的脚本表达式求值器。  <br> 
 * <p>
 * 为了防止重复编译，对于给定的的表达式，只会执行一次编译处理，之后的操作都会利用
 * CompiledEvaluator中的缓存数据。提高脚本执行效率。<br>
 * <p>
 *   
 * 不同的脚本解析引擎将实现本类。
 *   
 * 
 */
public interface CachedEvaluator extends Serializable {

    /**
     * 对于给定的表达式，获得带缓存的表达式求值执行器。
     * 
     * 注意，该方法需要保证线程安全，不要求每次都返回相同的CompiledEvaluator对象，
     * 但是需要保证每次调用时都返回有效的CompiledEvaluator。
     * 
     * @param expression
     *            给定的表达式。
     * @return 带缓存的表达式求值执行器。
     */
    public EvalExecutor getEvalExecutor(final String expression);

    /**
     * 取消表达式求值执行器的缓存。
     * 
     * 注意，该方法需要保证线程安全。
     * 
     * @param expression
     *            给定的表达式。
     */
    public void clearEvalExecutor(final String expression);
}
