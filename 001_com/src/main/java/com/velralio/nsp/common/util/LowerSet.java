package com.velralio.nsp.common.util;

import java.util.Set;

/**
 * 大文字小文字を区別しないキーを持つSetです。<br>
 * addの際にキーの文字列は小文字に自動的に変換されます。<br>
 * <br>
 */
public class LowerSet extends AbstractStringSet {

    private static final long serialVersionUID = 6402418167751145791L;

    /**
     * {@link LowerSet} インスタンスを構築します。
     */
    public LowerSet() {
    }

    /**
     * {@link LowerSet} インスタンスを構築しますが、初期長さは指定した長さ分確保されます。
     *
     * @param initialSize 初期長さ
     */
    public LowerSet(int initialSize) {
        super(initialSize);
    }

    /**
     * {@link LowerSet} インスタンスを構築します。
     *
     * @param initialSize 初期長さ
     * @param loadFactor ロード係数
     */
    public LowerSet(int initialSize, float loadFactor) {
        super(initialSize, loadFactor);
    }

    /**
     * 指定したセットのコピーを構築します。
     *
     * @param set 他のセット
     */
    public LowerSet(final Set<String> set) {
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
        // "Abc" and "ABC" both become "abc", so adding the second finds the first and adds
        // nothing.
        return key.toLowerCase();
    }

    /**
     * インスタンスを複製します。
     *
     * @return {@link LowerSet} インスタンス
     */
    @Override
    public LowerSet clone() {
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
     * @return {@link LowerSet} インスタンス
     */
    @SuppressWarnings("unchecked")
    @Override
    public LowerSet newInstance() {
        LowerSet newInstance = new LowerSet();

        // An empty set of the same inner type as this one.
        Set<String> newInner = (Set<String>) CommonUtils.cast(CommonUtils.newInstance(inner));
        newInstance.inner = newInner;

        return newInstance;
    }

}
