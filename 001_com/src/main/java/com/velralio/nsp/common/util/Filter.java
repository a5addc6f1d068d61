package com.velralio.nsp.common.util;

/**
 * <HR>
 * 
 * フィルターインターフェース。
 * 
 * @param <T> 対象Objectタイプ
 */
@FunctionalInterface
public interface Filter<T> {

    /**
     * 要素を選択して取得するか判断します。<br>
     * @param obj 元Object
     * @return 選択されたか否か
     */
    boolean select(T obj);

}
