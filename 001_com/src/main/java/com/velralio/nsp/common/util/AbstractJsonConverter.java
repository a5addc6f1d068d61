package com.velralio.nsp.common.util;

/**
 * JSON文字列とObjectの変換の基底クラス
 *
 * @param <T> 変換に使用するマッパーのタイプ
 */
public abstract class AbstractJsonConverter<T> {

    /** 変換に使用するマッパー */
    protected final T mapper;

    /**
     * コンストラクタ
     *
     * @param mapper 変換に使用するマッパー
     */
    protected AbstractJsonConverter(T mapper) {
        this.mapper = mapper;
    }

    /**
     * ObjectをJSON文字列に変換します。
     *
     * @param object 変換元
     * @return JSON文字列
     */
    public abstract String toJsonString(Object object);

    /**
     * JSON文字列をObjectに変換します。
     *
     * @param json JSON文字列
     * @param clazz 変換先のクラス
     * @return 変換後のObject
     */
    public abstract <S> S fromJsonString(String json, Class<S> clazz);
}
