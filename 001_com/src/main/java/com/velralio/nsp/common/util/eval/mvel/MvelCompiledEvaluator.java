/*
 * Compiles an MVEL expression once, at construction, and evaluates later calls against the stored
 * compiled form instead of re-parsing the text. The untyped and boolean evaluations use the
 * compiled form. The typed doEval(bindings, clazz) is not overridden, so it still goes through the
 * parent's text-based MVEL.eval. A parser context given to the constructor is applied only while
 * compiling.
 */
package com.velralio.nsp.common.util.eval.mvel;

import java.io.Serializable;
import java.util.Collections;

import org.mvel2.MVEL;
import org.mvel2.ParserContext;

/**
 * 带缓存的Mvel表达式求值执行器，继承于{@link MvelEvalExecutor}。  <br> 
 * <p>
 * 该执行器使用了执行板编译器，预先编译给定的表达式，通过有缓存的执行器，提高了对象效率。<br>
 * <p>
 *   
 *  
 * 
 */
public class MvelCompiledEvaluator extends MvelEvalExecutor {

    private static final long serialVersionUID = 4183938964653054188L;

    /**
     * Volatile so a thread that reads the compiled form through the getter sees the value assigned
     * in initialize.
     */
    private volatile Serializable compliedExpression = null;

    private ParserContext parserContext = null;

    /**
     * Compiles with MVEL's default parsing settings because no context is set.
     */
    public MvelCompiledEvaluator(final String expression) {
        super(expression);
        initialize();
    }

    public MvelCompiledEvaluator(final String expression, ParserContext parserContext) {
        super(expression);
        // Must be assigned before initialize runs, or the compile step would see null and ignore
        // the context.
        this.parserContext = parserContext;
        initialize();
    }

    /**
     * 执行器初始化。
     * 
     * 表达式将被编译
     * 
     * 注意，该方法需要保证线程安全。
     * 
     */
    protected synchronized void initialize() {
        // A null context picks the plain compile overload.
        if (this.parserContext == null) {
            compliedExpression = MVEL.compileExpression(this.getExpression());
        } else {
            compliedExpression = MVEL.compileExpression(this.getExpression(), parserContext);
        }
    }

    /**
     * 用给定的绑定数据对给定的表达式进行求值。
     * 
     * 注意，该方法需要保证线程安全。
     * 
     * @param val
     *            给定的绑定数据
     * @return 求值的返回对象
     * @see com.velralio.nsp.common.util.eval.mvel.MvelEvalExecutor#doEval(java.lang.Object)
     */
    @Override
    public Object doEval(final Object val) {
        // Null bindings run the compiled expression with no variables supplied.
        if (val == null) {
            return MVEL.executeExpression(getCompliedExpression());
        } else {
            return MVEL.executeExpression(getCompliedExpression(), val);
        }
    }

    @Override
    public boolean doEvalBoolean(final Object val) {
        if (val == null) {
            // An empty map stands in for null bindings so the typed overload can convert the
            // result to boolean.
            return MVEL.executeExpression(getCompliedExpression(), Collections.EMPTY_MAP, boolean.class);
        } else {
            return MVEL.executeExpression(getCompliedExpression(), val, boolean.class);
        }
    }

    /**
     * Returns null only if initialize has not yet assigned the compiled form.
     */
    private Serializable getCompliedExpression() {
        return compliedExpression;
    }
}
