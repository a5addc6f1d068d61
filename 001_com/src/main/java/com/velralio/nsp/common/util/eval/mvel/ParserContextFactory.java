/*
 * Holds one shared factory instance that creates a new MVEL ParserContext on every call.
 */
package com.velralio.nsp.common.util.eval.mvel;

import org.mvel2.ParserContext;

/**
 * Mvel表达式编译用的ParserContext的工厂。  <br> 
 * <p>
 * 每次调用{@link #getParserContext()}都返回新的ParserContext，编译之间不共享状态。<br>
 * 
 */
public class ParserContextFactory {

    /**
     * Created eagerly when the class is initialized, so getInstance needs no locking.
     */
    private static final ParserContextFactory parserContextFactory = new ParserContextFactory();

    public static ParserContextFactory getInstance() {
        return parserContextFactory;
    }

    public ParserContext getParserContext() {
        return new ParserContext();
    }
}
