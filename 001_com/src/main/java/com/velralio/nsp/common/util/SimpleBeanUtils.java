package com.velralio.nsp.common.util;

import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentMap;

/**
 * Beanのプロパティを扱うユーティリティクラス<br>
 * thisを返すsetterもプロパティとして扱います。
 */
public final class SimpleBeanUtils {

    /** クラスごとの{@link SimpleBeanWrapper} */
    private static final ConcurrentMap<Class<?>, SimpleBeanWrapper> WRAPPERS = CommonUtils.concurrentMap();

    /**
     * ユーティリティクラスのため、コンストラクターは非公開
     */
    private SimpleBeanUtils() {
    }

    /**
     * クラスの{@link SimpleBeanWrapper}を返します。クラスごとにキャッシュされます。
     *
     * @param clazz クラス
     * @return {@link SimpleBeanWrapper}
     */
    public static SimpleBeanWrapper getInstance(Class<?> clazz) {
        SimpleBeanWrapper wrapper = WRAPPERS.get(clazz);
        if (wrapper == null) {
            wrapper = new SimpleBeanWrapper(clazz);
            SimpleBeanWrapper old = WRAPPERS.putIfAbsent(clazz, wrapper);
            if (old != null) {
                wrapper = old;
            }
        }
        return wrapper;
    }

    /**
     * プロパティの値を取得します。
     *
     * @param bean 対象
     * @param propertyName プロパティ名
     * @return 値、getterがない場合null
     */
    @SuppressWarnings("unchecked")
    public static <T> T getValue(Object bean, String propertyName) {
        return (T) getInstance(bean.getClass()).getValue(bean, propertyName);
    }

    /**
     * プロパティに値を設定します。
     *
     * @param bean 対象
     * @param propertyName プロパティ名
     * @param value 値
     * @return 設定できた場合true。setterがない場合、型が合わない場合false
     */
    public static boolean setValue(Object bean, String propertyName, Object value) {
        return getInstance(bean.getClass()).setValue(bean, propertyName, value);
    }

    /**
     * getterのあるプロパティの値をMapで返します。classは含みません。
     *
     * @param bean 対象
     * @return プロパティ名と値(名前順)
     */
    public static Map<String, Object> toMap(Object bean) {
        return new LinkedHashMap<String, Object>(getInstance(bean.getClass()).toTreeMap(bean));
    }

    /**
     * クラスのインスタンスを生成します。
     *
     * @param clazz クラス
     * @return インスタンス
     */
    public static <T> T newInstance(Class<T> clazz) {
        return getInstance(clazz).newInstance();
    }

    /**
     * sourceのgetterの値を、同じ名前のtargetのsetterに設定します。設定できないプロパティは無視します。
     *
     * @param source コピー元
     * @param target コピー先
     */
    public static void copyProperties(Object source, Object target) {
        SimpleBeanWrapper sourceWrapper = getInstance(source.getClass());
        SimpleBeanWrapper targetWrapper = getInstance(target.getClass());
        for (String propertyName : sourceWrapper.getPropertyNames()) {
            if (sourceWrapper.isReadable(propertyName)) {
                targetWrapper.setValue(target, propertyName, sourceWrapper.getValue(source, propertyName));
            }
        }
    }

    /**
     * プロパティの型の一覧を返します。
     *
     * @param clazz クラス
     * @return プロパティ名と型(名前順)
     */
    public static Map<String, Class<?>> getPropertyClassMap(Class<?> clazz) {
        return new LinkedHashMap<String, Class<?>>(getInstance(clazz).getPropertyClassMap());
    }

    /**
     * プロパティのジェネリック型の一覧を返します。
     *
     * @param clazz クラス
     * @return プロパティ名とジェネリック型(名前順)
     */
    public static Map<String, Type> getPropertyGenericTypeMap(Class<?> clazz) {
        return new LinkedHashMap<String, Type>(getInstance(clazz).getPropertyGenericTypeMap());
    }
}
