package com.velralio.nsp.common.util;

/**
 * <HR>
 * 
 * ファクトリインターフェース.
 * 
 * @param <T> 型。
 */
public interface Factory<T> {

    /**
     * Factory method.
     * @return  生成物
     */
    T newInstance();
}
