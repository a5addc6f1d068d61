package com.velralio.nsp.common.util;

import java.util.Map;

/**
 * 大文字小文字を区別しないキーを持つMapです。<br>
 * putやgetの際にキーの文字列は小文字に変換して照合されます。<br>
 * <br>
 *
 * @param <T> 格納オブジェクトのクラスタイプ
 */
public class CaseInsensitiveMap<T> extends AbstractStringMap<T> {

    private static final long serialVersionUID = 2706213839545390424L;

    /**
     * {@link CaseInsensitiveMap} インスタンスを構築します。
     */
    public CaseInsensitiveMap() {
    }

    /**
     * {@link CaseInsensitiveMap} インスタンスを構築しますが、初期長さは指定した長さ分確保されます。
     *
     * @param size 初期長さ
     */
    public CaseInsensitiveMap(final int size) {
        super(size);
    }

    /**
     * 指定したマップを格納先として構築します。<br>
     * 既に格納されているエントリのキーは変換し直されます。
     *
     * @param map 格納先のマップ
     */
    public CaseInsensitiveMap(final Map<String, T> map) {
        super(map);
        if (!map.isEmpty()) {
            // Entries already in the storage are re-keyed, so "Key" put before wrapping is found
            // as "KEY" too.
            Map<String, T> entries = CommonUtils.linkedMap(map);
            map.clear();
            putAll(entries);
        }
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
        return key.toLowerCase();
    }

    /***
     * 同じ構造を持つ新規インスタンスを生成します。
     *
     * @return {@link CaseInsensitiveMap} インスタンス
     */
    @SuppressWarnings("unchecked")
    @Override
    public CaseInsensitiveMap<T> newInstance() {
        final CaseInsensitiveMap<T> newInstance = new CaseInsensitiveMap<T>();
        newInstance.inner = (Map<String, T>) CommonUtils.cast(CommonUtils.newInstance(inner));
        return newInstance;
    }
}
