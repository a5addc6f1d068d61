package com.velralio.nsp.common.util;

import java.util.Map;

/**
 * 大文字小文字を区別しないキーを持つMapです。<br>
 * putやgetの際にキーの文字列は大文字に自動的に変換されます。<br>
 * <br>
 *
 * @param <T> 格納オブジェクトのクラスタイプ
 */
public final class UpperMap<T> extends AbstractStringMap<T> {

    /**
     * The clone below copies the inner map itself; nothing here depends on serialization.
     */
    private static final long serialVersionUID = -5209759501954069043L;

    /**
     * {@link UpperMap} インスタンスを構築します。
     */
    public UpperMap() {
    }

    /**
     * {@link UpperMap} インスタンスを構築しますが、初期長さは指定した長さ分確保されます。
     *
     * @param size 初期長さ
     */
    public UpperMap(final int size) {
        super(size);
    }

    /**
     * {@link UpperMap} インスタンスを構築します。
     *
     * @param initialSize 初期長さ
     * @param loadFactor ロード係数
     */
    public UpperMap(final int initialSize, final float loadFactor) {
        super(initialSize, loadFactor);
    }

    /**
     * 指定したマップのコピーを構築します。
     *
     * @param map 他のマップ
     */
    public UpperMap(final Map<String, T> map) {
        super(map);
    }

    /**
     * インスタンスを複製します。
     *
     * @return {@link UpperMap} インスタンス
     */
    @Override
    public UpperMap<T> clone() {
        final UpperMap<T> newInstance = new UpperMap<T>();

        // Swaps in CommonUtils.cloneMap(inner) rather than calling super.clone. Stored keys are
        // already uppercase, so the entries need no second convertKey pass.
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
        // "Key", "key" and "KEY" all become "KEY" and so reach the same entry.
        return key.toUpperCase();
    }

    /***
     * 同じ構造を持つ新規インスタンスを生成します。
     * ただし値オブジェクトのコピーは行いません。
     *
     * @return {@link UpperMap} インスタンス
     */
    @SuppressWarnings("unchecked")
    @Override
    public UpperMap<T> newInstance() {
        final UpperMap<T> newInstance = new UpperMap<T>();

        // An empty map of the same inner type; no entries or values are carried over.
        Map<String, T> newInner = (Map<String, T>) CommonUtils.cast(CommonUtils.newInstance(inner));
        newInstance.inner = newInner;

        return newInstance;
    }
}
