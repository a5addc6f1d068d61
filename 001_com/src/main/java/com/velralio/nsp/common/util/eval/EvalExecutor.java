package com.velralio.nsp.common.util.eval;

import java.io.Serializable;

/**
 * 脚本表达式求值器。  <br> 
 * <p>
 * 脚本解析器类，用于解析传入的表达式。 <br>
 * <p>
 * 如果需要使用缓存，可以利{@link CachedEvaluator}来获得带缓存的表达式求值执行器。<br>
 * <p>
 *   
 * 不同的脚本解析引擎将实现本类。<br> 
 * <p>
 * 本类的实现需要保持线程安全的要求。
 *   
 * 
 * 
 */
public interface EvalExecutor extends Serializable {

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
    public <T> T eval(final Object bindings, final Class<T> clazz);

    /**
     * 用给定的绑定数据对给定的表达式进行求值。
     * 
     * 注意，该方法需要保证线程安全。
     * 
     * @param bindings
     *            给定的绑定数据。
     * @return 求值的返回对象。
     */
    public Object eval(final Object bindings);

    /**
     * 用给定的绑定数据对给定的表达式进行求值，并将结果转换为Boolean类型返回。
     * 
     * 注意，该方法需要保证线程安全。
     * 
     * @param bindings
     *            给定的绑定数据。
     * @return 求值的返回对象。
     */
    public boolean evalBoolean(final Object bindings);

    /**
     * 获得表达式脚本约。
     * 
     * 注意，该方法需要保证线程安全。
     * 
     * @return 表达式脚本约。
     */
    public String getExpression();
}
