/*
 * Holds the expression text and passes each public eval call unchanged to the matching abstract
 * hook. Subclasses supply only the evaluation itself, with bindings given as any object.
 */
package com.velralio.nsp.common.util.eval;

/**
 * 脚本表达式求值执行器的基类。  <br> 
 * <p>
 * 保存表达式，求值委托给子类的doEval和doEvalBoolean。<br>
 * 
 */
public abstract class AbstractEvalExecutor implements EvalExecutor {

    private static final long serialVersionUID = -3528815497735419512L;

    /**
     * Set once in the constructor and returned by getExpression.
     */
    private final String expression;

    public AbstractEvalExecutor(final String expression) {
        this.expression = expression;
    }

    @Override
    public <T> T eval(final Object bindings, final Class<T> clazz) {
        // clazz is passed through so the subclass can return a result of the requested type.
        return doEval(bindings, clazz);
    }

    @Override
    public Object eval(final Object bindings) {
        return doEval(bindings);
    }

    @Override
    public boolean evalBoolean(final Object bindings) {
        return doEvalBoolean(bindings);
    }

    @Override
    public String getExpression() {
        return expression;
    }

    protected abstract <T> T doEval(final Object bindings, final Class<T> clazz);

    protected abstract Object doEval(final Object bindings);

    protected abstract boolean doEvalBoolean(final Object bindings);
}
