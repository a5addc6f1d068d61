package com.velralio.nsp.common.util;

/**
 * 列挙型に関するユーティリティクラス
 */
public final class EnumUtils {

    /**
     * ユーティリティクラスのため、コンストラクターは非公開
     */
    private EnumUtils() {
    }

    /**
     * 列挙型の全定数を宣言順に返します。
     *
     * @param clazz 列挙型
     * @return 全定数、列挙型でない場合null
     */
    public static <E extends Enum<?>> E[] getValues(Class<E> clazz) {
        return clazz.getEnumConstants();
    }
}
