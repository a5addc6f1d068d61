/*
 * Reads and writes bean properties by reflection, using sorted tables built once from the class's
 * public instance methods. The constructor finds the getters, preferring getX over isX. It then
 * picks one setter per name, drops "class", and swaps an overloaded setter for one whose parameter
 * type matches the getter. Property types come from the getter first and from the setter only for
 * write-only properties, and the case-insensitive name table is filled last from all of them. Only
 * the constructor writes these tables. The accessors read them, and getValue and setValue call the
 * stored Method objects.
 */
package com.velralio.nsp.common.util;

import java.beans.Introspector;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Type;
import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import com.velralio.nsp.common.exceptions.CommonException;

/**
 * クラスのプロパティ(getter、setter)を扱うラッパーです。<br>
 * thisを返すsetterもプロパティとして扱います。getClassはプロパティに含めません。<br>
 * インスタンスは{@link SimpleBeanUtils#getInstance(Class)}で取得します。
 */
public class SimpleBeanWrapper {

    /** 対象クラス */
    private final Class<?> clazz;

    /** プロパティ名とgetter */
    private final Map<String, Method> getters = new TreeMap<String, Method>();

    /** プロパティ名とsetter */
    private final Map<String, Method> setters = new TreeMap<String, Method>();

    /** プロパティ名と型 */
    private final Map<String, Class<?>> propertyClasses = new TreeMap<String, Class<?>>();

    /** プロパティ名とジェネリック型 */
    private final Map<String, Type> propertyGenericTypes = new TreeMap<String, Type>();

    /** 大文字小文字・アンダースコアを無視したプロパティ名 */
    private final Map<String, String> propertyNamesCI = new LowerUnderScoreISMap<String>();

    /**
     * コンストラクタ
     *
     * @param clazz 対象クラス
     */
    SimpleBeanWrapper(Class<?> clazz) {
        this.clazz = clazz;
        // getMethods includes inherited public methods. Skipping bridge methods keeps a generic
        // accessor from being seen a second time with an erased type.
        for (Method method : clazz.getMethods()) {
            if (Modifier.isStatic(method.getModifiers()) || method.isBridge()) {
                continue;
            }
            String name = method.getName();
            int count = method.getParameterCount();
            // The length check rules out a bare "get". Introspector.decapitalize turns "getUserId"
            // into "userId" but keeps "getURL" as "URL", because its first two letters are upper
            // case.
            if (count == 0 && name.startsWith("get") && name.length() > 3 && method.getReturnType() != void.class) {
                addGetter(Introspector.decapitalize(name.substring(3)), method);
            } else if (count == 0 && name.startsWith("is") && name.length() > 2
                    && method.getReturnType() == boolean.class) {
                // Only a primitive boolean return counts here, so an isX method returning Boolean
                // is not a getter.
                addGetter(Introspector.decapitalize(name.substring(2)), method);
            } else if (count == 1 && name.startsWith("set") && name.length() > 3) {
                // The return type is not checked, so setters returning this count as well.
                String propertyName = Introspector.decapitalize(name.substring(3));
                Method setter = setters.get(propertyName);
                // Among overloads, a more specific parameter replaces a broader one: if
                // setValue(Object) comes first, setValue(String) replaces it. For unrelated types
                // the first one found stays, and the later getter matching may still change the
                // choice.
                if (setter == null || setter.getParameterTypes()[0].isAssignableFrom(method.getParameterTypes()[0])) {
                    setters.put(propertyName, method);
                }
            }
        }
        // Every class inherits getClass, which the rule above would otherwise record as a property
        // named "class".
        getters.remove("class");
        for (Map.Entry<String, Method> entry : setters.entrySet()) {
            Method getter = getters.get(entry.getKey());
            // An overloaded setter that does not match the getter type gives way to one that does.
            if (getter != null && getter.getReturnType() != entry.getValue().getParameterTypes()[0]) {
                Method matched = findSetter(entry.getKey(), getter.getReturnType());
                // If there is no setX taking exactly the getter's return type, the setter picked
                // during the scan stays.
                if (matched != null) {
                    entry.setValue(matched);
                }
            }
        }
        for (Map.Entry<String, Method> entry : getters.entrySet()) {
            propertyClasses.put(entry.getKey(), entry.getValue().getReturnType());
            propertyGenericTypes.put(entry.getKey(), entry.getValue().getGenericReturnType());
        }
        // Setter types are used only where no getter exists, so a read-write property always takes
        // its type from the getter.
        for (Map.Entry<String, Method> entry : setters.entrySet()) {
            if (!propertyClasses.containsKey(entry.getKey())) {
                propertyClasses.put(entry.getKey(), entry.getValue().getParameterTypes()[0]);
                propertyGenericTypes.put(entry.getKey(), entry.getValue().getGenericParameterTypes()[0]);
            }
        }
        // Write-only properties are registered too, so the case-insensitive lookups cover every
        // name that getPropertyNames returns.
        for (String propertyName : propertyClasses.keySet()) {
            propertyNamesCI.put(propertyName, propertyName);
        }
    }

    private void addGetter(String propertyName, Method method) {
        // getX wins over isX when both exist.
        if (!getters.containsKey(propertyName) || method.getName().startsWith("get")) {
            getters.put(propertyName, method);
        }
    }

    private Method findSetter(String propertyName, Class<?> type) {
        try {
            // propertyName is never empty here because the scan requires at least one character
            // after "set". The first letter is upper-cased to rebuild names such as "setUserId".
            return clazz.getMethod("set" + propertyName.substring(0, 1).toUpperCase() + propertyName.substring(1),
                    type);
        } catch (NoSuchMethodException e) {
            return null;
        }
    }

    /**
     * 対象クラスのインスタンスを生成します。
     *
     * @return インスタンス
     */
    @SuppressWarnings("unchecked")
    public <T> T newInstance() {
        return (T) CommonUtils.newInstance(clazz);
    }

    /**
     * プロパティ名の一覧を返します。
     *
     * @return プロパティ名(名前順)
     */
    public Set<String> getPropertyNames() {
        // The set includes write-only properties, which is why SimpleBeanUtils.copyProperties
        // checks isReadable before reading.
        return Collections.unmodifiableSet(propertyClasses.keySet());
    }

    /**
     * プロパティの型を返します。
     *
     * @param propertyName プロパティ名
     * @return 型、プロパティがない場合null
     */
    public Class<?> getPropertyClass(String propertyName) {
        return propertyClasses.get(propertyName);
    }

    /**
     * 大文字小文字・アンダースコアを無視して一致するプロパティ名を返します。USER_IDはuserIdに一致します。
     *
     * @param name 名前
     * @return プロパティ名、ない場合null
     */
    public String getPropertyNameCI(String name) {
        return propertyNamesCI.get(name);
    }

    /**
     * 大文字小文字・アンダースコアを無視して一致するプロパティの型を返します。
     *
     * @param name 名前
     * @return 型、ない場合null
     */
    public Class<?> getPropertyClassCI(String name) {
        String propertyName = getPropertyNameCI(name);
        // Both steps return null on a miss, so an unknown name gives null instead of an exception.
        return propertyName == null ? null : getPropertyClass(propertyName);
    }

    /**
     * プロパティの型の一覧を返します。
     *
     * @return プロパティ名と型
     */
    Map<String, Class<?>> getPropertyClassMap() {
        // The internal map itself is returned. SimpleBeanUtils copies it into a new LinkedHashMap
        // before handing it out.
        return propertyClasses;
    }

    /**
     * プロパティのジェネリック型の一覧を返します。
     *
     * @return プロパティ名とジェネリック型
     */
    Map<String, Type> getPropertyGenericTypeMap() {
        return propertyGenericTypes;
    }

    /**
     * getterのあるプロパティかを返します。
     *
     * @param propertyName プロパティ名
     * @return getterがある場合true
     */
    boolean isReadable(String propertyName) {
        // This is false for write-only properties, even though they appear in getPropertyNames.
        return getters.containsKey(propertyName);
    }

    /**
     * プロパティの値を取得します。
     *
     * @param bean 対象
     * @param propertyName プロパティ名
     * @return 値、getterがない場合null
     */
    Object getValue(Object bean, String propertyName) {
        Method getter = getters.get(propertyName);
        // A null result can mean either that there is no getter or that the getter returned null.
        // isReadable tells the two apart.
        if (getter == null) {
            return null;
        }
        return invoke(getter, bean);
    }

    /**
     * プロパティに値を設定します。
     *
     * @param bean 対象
     * @param propertyName プロパティ名
     * @param value 値
     * @return 設定できた場合true。setterがない場合、型が合わない場合false
     */
    boolean setValue(Object bean, String propertyName, Object value) {
        Method setter = setters.get(propertyName);
        if (setter == null) {
            return false;
        }
        // isInstance on a primitive class such as int.class is always false, so the check uses the
        // type from getWrapperClass. With a setAge(int) setter, an Integer value passes but a Long
        // value returns false, because nothing is widened.
        Class<?> type = CommonUtils.getWrapperClass(setter.getParameterTypes()[0]);
        // null cannot go to a primitive, and other values must fit the parameter type.
        if (value == null ? setter.getParameterTypes()[0].isPrimitive() : !type.isInstance(value)) {
            return false;
        }
        // The return value is ignored, which lets setters that return this be used like void ones.
        invoke(setter, bean, value);
        return true;
    }

    /**
     * 大文字小文字・アンダースコアを無視して一致するプロパティに値を設定します。USER_IDはuserIdに設定されます。
     *
     * @param bean 対象
     * @param name 名前
     * @param value 値
     * @return 設定できた場合true
     */
    public boolean setValueCI(Object bean, String name, Object value) {
        String propertyName = getPropertyNameCI(name);
        if (propertyName == null) {
            return false;
        }
        // This is false both when no name matches and when setValue rejects the value.
        return setValue(bean, propertyName, value);
    }

    /**
     * getterのあるプロパティの値を名前順のMapで返します。
     *
     * @param bean 対象
     * @return プロパティ名と値
     */
    public Map<String, Object> toTreeMap(Object bean) {
        Map<String, Object> map = new TreeMap<String, Object>();
        // Only readable properties are included. Every getter is called, and an exception thrown
        // by any of them ends the whole call.
        for (String propertyName : getters.keySet()) {
            map.put(propertyName, getValue(bean, propertyName));
        }
        return map;
    }

    private Object invoke(Method method, Object bean, Object... args) {
        try {
            if (!Modifier.isPublic(method.getDeclaringClass().getModifiers())) {
                // A public method of a non-public class cannot be invoked without this.
                method.setAccessible(true);
            }
            return method.invoke(bean, args);
        } catch (InvocationTargetException e) {
            // The exception thrown inside the getter or setter becomes the cause, not the
            // reflection wrapper.
            throw new CommonException(e.getCause());
        } catch (IllegalAccessException e) {
            throw new CommonException(e);
        }
    }
}
