/*
 * Changes property-expression parsing so that a "class" token, in any letter case, comes back as
 * an empty token and the expression cannot continue through that name.
 */
package com.velralio.nsp.common.util;

import org.apache.commons.beanutils.expression.DefaultResolver;

/**
 * BeanUtils用Resolver<br>
 * <br>
  */
public class SafeBeanUtilsResolver extends DefaultResolver {

    /**
     * 次のトークンを取得します。
     *
     * @param pExpression 式
     * @return トークン
     */
    public String next(final String pExpression) {
        String ret = super.next(pExpression);
        if ("class".equalsIgnoreCase(ret)) {
            return "";
        } else {
            return ret;
        }
    }
}
