/*
 * Evaluates an MVEL expression directly from its text on every call, with nothing compiled or
 * stored besides the expression string. Untyped, typed and boolean variants each pick an MVEL
 * overload based on the bindings and wanted result type. MvelCompiledEvaluator subclasses it and
 * swaps in compiled evaluation for the untyped and boolean variants.
 */
package com.velralio.nsp.common.util.eval.mvel;

import com.velralio.nsp.common.util.eval.AbstractEvalExecutor;

import java.util.Collections;

import org.mvel2.MVEL;

/**
 * Mvel脚本表达式求值执行器。  <br> 
 * <p>
 * 该执行器相当于MVEL的解析内核。<br>
 * <p>
 *   
 *  
 * 
 */
public class MvelEvalExecutor extends AbstractEvalExecutor {

    private static final long serialVersionUID = -1153734493680795880L;

    public MvelEvalExecutor(String expression) {
        super(expression);
    }

    /**
     * 用给定的绑定数据对给定的表达式进行求值，并按照自定责任进行类型转换。
     * 
     * 注意，该方法需要保证线程安全。
     * 
     * @param <T>
     *            泛型，指定转换的数据类型。
     * @param bindings
     *            给定的绑定数据。
     * @param clazz
     *            转换的数据类型
     * @return 转化后的对象。
     */
    @Override
    public <T> T doEval(Object bindings, Class<T> clazz) {
        // Bindings are passed as given, with no separate null branch, and MVEL converts the result
        // to clazz.
        return MVEL.eval(this.getExpression(), bindings, clazz);
    }

    /**
     * 用给定的绑定数据对给定的表达式进行求值。
     * 
     * 注意，该方法需要保证线程安全。
     * 
     * @param val
     *            给定的绑定数据。
     * @return 求值的返回对象。
     */
    @Override
    public Object doEval(final Object val) {
        // Null bindings use the overload that takes only the expression text.
        if (val == null) {
            return MVEL.eval(this.getExpression());
        } else {
            return MVEL.eval(this.getExpression(), val);
        }
    }

    @Override
    public boolean doEvalBoolean(final Object val) {
        if (val == null) {
            // With no bindings, an empty map supplies an empty variable set for the boolean
            // evaluation.
            return MVEL.evalToBoolean(this.getExpression(), Collections.EMPTY_MAP);
        } else {
            // Asks MVEL for a boolean.class result, which is then returned as a primitive.
            return MVEL.eval(this.getExpression(), val, boolean.class);
        }
    }
}
