/*
 * Provides a single shared MVEL evaluator whose createEvalExecutor builds a compiled MVEL executor
 * for an expression. The parser context used for compiling is the one given through
 * setParserContext if set, otherwise the factory's shared context. Because the context is read at
 * creation time, changing it only affects executors created afterwards.
 */
package com.velralio.nsp.common.util.eval.mvel;

import com.velralio.nsp.common.util.eval.AbstractCachedEvaluator;
import com.velralio.nsp.common.util.eval.EvalExecutor;

import org.mvel2.ParserContext;

/**
 * 带缓存的Mvel脚本表达式求值器，继承于{@link AbstractCachedEvaluator}。  <br> 
 * <p>
 * 创建一个CachedMvelEvaluator的实例，然后利用parserContext对象进行setting。<br>
 * <p>
 * 
 */
public class CachedMvelEvaluator extends AbstractCachedEvaluator {

    private static final long serialVersionUID = -5926510901558650575L;

    private ParserContext parserContext = null;

    /**
     * Eagerly created single instance returned by getInstance, so every caller shares its
     * parserContext setting.
     */
    private static CachedMvelEvaluator cachedMvelEvaluator = new CachedMvelEvaluator();

    public static CachedMvelEvaluator getInstance() {
        return cachedMvelEvaluator;
    }

    /**
     * 创造一个新的带缓存的Mvel表达式求值执行器。
     * 
     * 注意，该方法需要保证线程安全。
     * 
     * @param expression
     *            给定的表达式。
     * 
     * @see com.velralio.nsp.common.util.eval.AbstractCachedEvaluator#createEvalExecutor(java.lang.String)
     */
    @Override
    protected EvalExecutor createEvalExecutor(final String expression) throws Exception {
        // A context passed to setParserContext is used; otherwise the factory's context is used.
        ParserContext context = this.parserContext;
        if (context == null) {
            context = ParserContextFactory.getInstance().getParserContext();
        }
        // The expression is compiled inside this constructor, so a bad expression fails here
        // rather than on first evaluation.
        MvelCompiledEvaluator evalExecutor = new MvelCompiledEvaluator(expression, context);
        return evalExecutor;
    }

    /**
     * Executors already created keep the context they were compiled with.
     */
    public void setParserContext(ParserContext parserContext) {
        this.parserContext = parserContext;
    }
}
