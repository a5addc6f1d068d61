package com.velralio.nsp.common.util;

/**
 * <HR>
 * 
 * デフォルトフィルター。<br>
 * Objectに対して全て選択します。<br>
 * 
 * @param <T> 対象Objectタイプ
 */
public class DefaultFilter<T> implements Filter<T> {

    @Override
    public boolean select(T obj) {

        return true;
    }

}
