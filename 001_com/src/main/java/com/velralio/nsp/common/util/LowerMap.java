package com.velralio.nsp.common.util;

import java.util.Map;

/**
 * 大文字小文字を区別しないキーを持つMapです。<br>
 * putやgetの際にキーの文字列は小文字に自動的に変換されます。<br>
 * <br>
 *
 * @param <T> 格納オブジェクトのクラスタイプ
 */
public final class LowerMap<T> extends AbstractStringMap<T> {

    /**
     * The clone below copies the inner map itself; nothing here depends on serialization.
     */
    private static final long serialVersionUID = -5209759501954069043L;

    /**
     * {@link LowerMap} インスタンスを構築します。
     */
    public LowerMap() {
    }

    /**
     * {@link LowerMap} インスタンスを構築しますが、初期長さは指定した長さ分確保されます。
     *
     * @param size 初期長さ
     */
    public LowerMap(final int size) {
        super(size);
    }

    /**
     * {@link LowerMap} インスタンスを構築します。
     *
     * @param initialSize 初期長さ
     * @param loadFactor ロード係数
     */
    public LowerMap(final int initialSize, final float loadFactor) {
        super(initialSize, loadFactor);
    }

    /**
     * 指定したマップのコピーを構築します。
     *
     * @param map 他のマップ
     */
    public LowerMap(final Map<String, T> map) {
        super(map);
    }

    /**
     * インスタンスを複製します。
     *
     * @return {@link LowerMap} インスタンス
     */
    @Override
    public LowerMap<T> clone() {
        final LowerMap<T> newInstance = new LowerMap<T>();

        // Swaps in CommonUtils.cloneMap(inner) rather than calling super.clone. Stored keys are
        // already lowercase, so the entries need no second convertKey pass.
        Map<String, T> newInner = CommonUtils.cloneMap(inner);
        newInstance.inner = newInner;

        return newInstance;
    }

    /**
     * Mapのキーオブジェクトを格納用に加工します。
     *
     * @param key キー文字列
     * @return 加工後のキー文字列
     */
    @Override
    protected String convertKey(String key) {
        // A null key passes through unchanged, so whether null keys are accepted is up to the
        // inner map.
        if (key == null) {
            return null;
        }
        // "Key", "KEY" and "key" all become "key" and so reach the same entry.
        return key.toLowerCase();
    }

    /***
     * 同じ構造を持つ新規インスタンスを生成します。
     * ただし値オブジェクトのコピーは行いません。
     *
     * @return {@link LowerMap} インスタンス
     */
    @SuppressWarnings("unchecked")
    @Override
    public LowerMap<T> newInstance() {
        final LowerMap<T> newInstance = new LowerMap<T>();

        // An empty map of the same inner type; no entries or values are carried over.
        Map<String, T> newInner = (Map<String, T>) CommonUtils.cast(CommonUtils.newInstance(inner));
        newInstance.inner = newInner;

        return newInstance;
    }
}
