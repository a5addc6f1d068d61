package com.velralio.nsp.common.util;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 2つのキーで値を格納するMapです。<br>
 * 1つ目のキーで2つ目のキーのMapを取得します。
 *
 * @param <S> 1つ目のキーのタイプ
 * @param <T> 2つ目のキーのタイプ
 * @param <U> 値のタイプ
 */
public class DoubleKeyMap<S, T, U> extends LinkedHashMap<S, Map<T, U>> {

    private static final long serialVersionUID = -3527430431745120950L;

    /**
     * コンストラクタ
     */
    public DoubleKeyMap() {
    }

    /**
     * 2つのキーで値を格納します。
     *
     * @param key1 1つ目のキー
     * @param key2 2つ目のキー
     * @param value 値
     * @return 以前の値、なかった場合null
     */
    public U put(S key1, T key2, U value) {
        Map<T, U> map = get(key1);
        if (map == null) {
            map = new LinkedHashMap<T, U>();
            put(key1, map);
        }
        return map.put(key2, value);
    }
}
