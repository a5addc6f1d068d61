/*
 * Looks up classes by name and builds instances through a public constructor chosen by its exact
 * parameter types.
 */
package com.velralio.nsp.common.util;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

import com.velralio.nsp.common.exceptions.CommonException;

/**
 * リフレクションに関するユーティリティクラス
 */
public final class ReflectionUtils {

    /**
     * ユーティリティクラスのため、コンストラクターは非公開
     */
    private ReflectionUtils() {
    }

    /**
     * クラス名のクラスを返します。
     *
     * @param className クラス名
     * @return クラス
     */
    public static Class<?> getType(String className) {
        return CommonUtils.classForName(className);
    }

    /**
     * 引数の型に一致するコンストラクタでインスタンスを生成します。
     *
     * @param clazz クラス
     * @param types 引数の型、nullの場合は引数なし
     * @param args 引数、nullの場合は引数なし
     * @return インスタンス
     */
    public static <T> T getInstance(Class<T> clazz, Class<?>[] types, Object[] args) {
        try {
            // A null types array means the no-argument constructor. getConstructor finds public
            // constructors only.
            Constructor<T> constructor = clazz.getConstructor(types == null ? new Class<?>[0] : types);
            return constructor.newInstance(args == null ? new Object[0] : args);
        } catch (InvocationTargetException e) {
            throw new CommonException(e.getCause());
        } catch (ReflectiveOperationException e) {
            // This covers a missing or non-public constructor, an abstract class, and argument
            // lists that do not fit the chosen types.
            throw new CommonException(e);
        }
    }
}
