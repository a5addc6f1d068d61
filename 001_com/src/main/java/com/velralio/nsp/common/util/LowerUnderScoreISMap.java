package com.velralio.nsp.common.util;

import java.util.Map;

/**
 * 大文字小文字を区別せず、かつアンダースコアを無視するキーを持つMapです。<br>
 * putやgetの際にキーの文字列は小文字に自動的に変換し、アンダースコアは除去されます。<br>
 * <br>
 *
 * @param <T> 格納オブジェクトのクラスタイプ
 */
public final class LowerUnderScoreISMap<T> extends AbstractStringMap<T> {
    /**
     * The clone below copies the inner map itself; nothing here depends on serialization.
     */
    private static final long serialVersionUID = 1L;

    /**
     * {@link LowerUnderScoreISMap} インスタンスを構築します。
     */
    public LowerUnderScoreISMap() {
    }

    /**
     * {@link LowerUnderScoreISMap} インスタンスを構築しますが、初期長さは指定した長さ分確保されます。
     *
     * @param size 初期長さ
     */
    public LowerUnderScoreISMap(final int size) {
        super(size);
    }

    /**
     * {@link LowerUnderScoreISMap} インスタンスを構築します。
     *
     * @param initialSize 初期長さ
     * @param loadFactor ロード係数
     */
    public LowerUnderScoreISMap(final int initialSize, final float loadFactor) {
        super(initialSize, loadFactor);
    }

    /**
     * 指定したマップのコピーを構築します。
     *
     * @param map 他のマップ
     */
    public LowerUnderScoreISMap(final Map<String, T> map) {
        super(map);
    }

    /***
     * 同じ構造を持つ新規インスタンスを生成します。
     * ただし値オブジェクトのコピーは行いません。
     *
     * @return {@link LowerUnderScoreISMap} インスタンス
     */
    @SuppressWarnings("unchecked")
    @Override
    public LowerUnderScoreISMap<T> newInstance() {
        final LowerUnderScoreISMap<T> newInstance = new LowerUnderScoreISMap<T>();

        // An empty map of the same inner type; entries and values are not copied.
        final Map<String, T> cloneInner = (Map<String, T>) CommonUtils.cast(CommonUtils.newInstance(this.inner));
        newInstance.inner = cloneInner;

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
        if (key == null) {
            return null;
        }
        // All underscores are removed, not just the first. "User_Name", "USERNAME" and "user_name"
        // all become "username" and share one entry, so a put with any of them overwrites the
        // others.
        final String convertKeys = key.toLowerCase().replace("_", "");
        return convertKeys;
    }

    /**
     * インスタンスを複製します。
     *
     * @return {@link LowerUnderScoreISMap} インスタンス
     */
    @Override
    public LowerUnderScoreISMap<T> clone() {
        final LowerUnderScoreISMap<T> newInstance = new LowerUnderScoreISMap<T>();

        // Stored keys are already converted, so the copied entries need no second convertKey pass.
        final Map<String, T> newInner = CommonUtils.cloneMap(this.inner);
        newInstance.inner = newInner;

        return newInstance;
    }
}
