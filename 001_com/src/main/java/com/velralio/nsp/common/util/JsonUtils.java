/*
 * Gives every caller the same JsonConverter instance, which is created once when the class is
 * loaded.
 */
package com.velralio.nsp.common.util;

/**
 * JSONに関するユーティリティクラス
 */
public final class JsonUtils {

    /** 共有の変換クラス。ObjectMapperはスレッドセーフのため共有できます。 */
    private static final JsonConverter JSON_CONVERTER = new JsonConverter();

    /**
     * ユーティリティクラスのため、コンストラクターは非公開
     */
    private JsonUtils() {
    }

    /**
     * 共有の{@link JsonConverter}を返します。
     *
     * @return {@link JsonConverter}
     */
    public static JsonConverter getJsonConverter() {
        return JSON_CONVERTER;
    }
}
