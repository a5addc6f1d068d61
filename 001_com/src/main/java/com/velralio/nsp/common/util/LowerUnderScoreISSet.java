package com.velralio.nsp.common.util;

import java.util.Set;

/**
 * 大文字小文字を区別せず、かつアンダースコアを無視するキーを持つSetです。<br>
 * addの際にキーの文字列は小文字に自動的に変換し、アンダースコアは除去されます。<br>
 * <br>
 */
public class LowerUnderScoreISSet extends AbstractStringSet {
    private static final long serialVersionUID = 6402418167751145791L;

    /**
     * {@link LowerUnderScoreISSet} インスタンスを構築します。
     */
    public LowerUnderScoreISSet() {
    }

    /**
     * {@link LowerUnderScoreISSet} インスタンスを構築しますが、初期長さは指定した長さ分確保されます。
     *
     * @param initialSize 初期長さ
     */
    public LowerUnderScoreISSet(int initialSize) {
        super(initialSize);
    }

    /**
     * {@link LowerUnderScoreISSet} インスタンスを構築します。
     *
     * @param initialSize 初期長さ
     * @param loadFactor ロード係数
     */
    public LowerUnderScoreISSet(int initialSize, float loadFactor) {
        super(initialSize, loadFactor);
    }

    /**
     * 指定したセットのコピーを構築します。
     *
     * @param set 他のセット
     */
    public LowerUnderScoreISSet(final Set<String> set) {
        super(set);
    }

    /**
     * Mapのキーオブジェクトを格納用に加工します。
     *
     * @param key キー文字列
     * @return 加工後のキー文字列
     */
    @Override
    protected String convertKey(String key) {
        // A null element passes through unchanged, so whether null is accepted is up to the inner
        // set.
        if (key == null) {
            return null;
        }
        // Lowercases first, then removes every underscore. "A_B_c" becomes "abc", so "A_B_C",
        // "ab_c" and "ABC" count as one element.
        return key.toLowerCase().replace("_", "");
    }

    /**
     * インスタンスを複製します。
     *
     * @return {@link LowerUnderScoreISSet} インスタンス
     */
    @Override
    public LowerUnderScoreISSet clone() {
        try {
            // Only wraps the checked exception; the copy itself is left to the superclass clone.
            return CommonUtils.cast(super.clone());
        } catch (CloneNotSupportedException e) {
            // ここにはこない
            throw new RuntimeException(e);
        }
    }

    /***
     * 同じ構造を持つ新規インスタンスを生成します。
     *
     * @return {@link LowerUnderScoreISSet} インスタンス
     */
    @SuppressWarnings("unchecked")
    @Override
    public LowerUnderScoreISSet newInstance() {
        LowerUnderScoreISSet newInstance = new LowerUnderScoreISSet();

        // An empty set of the same inner type; no elements are copied.
        Set<String> newInner = (Set<String>) CommonUtils.cast(CommonUtils.newInstance(inner));
        newInstance.inner = newInner;

        return newInstance;
    }

}
