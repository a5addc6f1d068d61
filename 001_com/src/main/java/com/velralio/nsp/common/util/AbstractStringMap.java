package com.velralio.nsp.common.util;

import java.io.Serializable;
import java.util.Collection;
import java.util.Map;
import java.util.Set;

/**
 * The base class of a Map with String keys that converts its keys.<BR>
 * 
 * The subclass can treat the key transparently.<BR>
 * 
 * @param <T> The type of value.
 * 
 */
public abstract class AbstractStringMap<T> implements Map<String, T>, Serializable, Cloneable {

    /** serialVersionUID */
    private static final long serialVersionUID = -602530703582075583L;

    /**
     * Base map.
     */
    protected Map<String, T> inner = null;

    /**
     * Constructor.
     */
    public AbstractStringMap() {

        inner = CommonUtils.map();
    }

    /**
     * Constructor.
     * 初期ハッシュサイズが不要な場合はデフォルトのコンストラクタを使用すること。<br />
     * @param initialCapacity 使用するハッシュマップの大きさ。
     */
    public AbstractStringMap(final int initialCapacity) {

        inner = CommonUtils.map(initialCapacity);
    }

    /**
     * Constructor.
     * ロードファクタは使用されない。
     * @param initialCapacity 初期ハッシュサイズ
     * @param loadFactor ロードファクタ
     */
    public AbstractStringMap(final int initialCapacity, final float loadFactor) {

        inner = CommonUtils.map(initialCapacity);
    }

    /**
     * Constructor.
     * 
     * @param baseMap Base map.
     */
    public AbstractStringMap(final Map<String, T> baseMap) {

        inner = baseMap;
    }

    @Override
    public int size() {

        return inner.size();
    }

    @Override
    public boolean isEmpty() {

        return inner.isEmpty();
    }

    /**
     * Convert key.
     * <BR>
     * In subclass convert the key before operating.
     * 
     * @param key Key.
     * @return The converted key.
     */
    protected abstract String convertKey(final String key);

    /**
     * {@inheritDoc}<BR>
     * After converting the key, delegates to internal map.
     */
    @Override
    public boolean containsKey(final Object key) {

        return inner.containsKey(convertKey((String) key));
    }

    @Override
    public boolean containsValue(Object value) {

        return inner.containsValue(value);
    }

    /**
     * {@inheritDoc}<BR>
     * After converting the key, delegates to internal map.
     */
    @Override
    public T get(Object key) {

        return inner.get(convertKey((String) key));
    }

    /**
     * {@inheritDoc}<BR>
     * After converting the key, delegates to internal map.
     */
    @Override
    public T put(String key, T value) {

        return inner.put(convertKey(key), value);
    }

    /**
     * {@inheritDoc}<BR>
     * After converting the key, delegates to internal map.
     */
    public T remove(String key) {

        return inner.remove(convertKey(key));
    }

    /**
     * {@inheritDoc}<BR>
     * String keys are converted before delegating to internal map.
     */
    @Override
    public T remove(Object key) {

        if (key instanceof String) {
            return inner.remove(convertKey((String) key));
        }
        return inner.remove(key);
    }

    @Override
    public void putAll(Map<? extends String, ? extends T> m) {

        for (Map.Entry<?, ?> entry : m.entrySet()) {
            put((String) entry.getKey(), (T) entry.getValue());
        }
    }

    @Override
    public void clear() {

        inner.clear();
    }

    @Override
    public Set<String> keySet() {

        return inner.keySet();
    }

    @Override
    public Collection<T> values() {

        return inner.values();
    }

    @Override
    public Set<Map.Entry<String, T>> entrySet() {

        return inner.entrySet();
    }

    @Override
    public String toString() {

        return inner.toString();
    }

    /**
     * Creates a new empty instance of the implementing class.
     * @return new instance
     */
    public abstract AbstractStringMap<T> newInstance();

    @Override
    public boolean equals(Object obj) {

        if (obj == null) {
            return false;
        }
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof AbstractStringMap)) {
            return false;
        }
        final AbstractStringMap<?> cst = (AbstractStringMap<?>) obj;
        if (size() != cst.size()) {
            return false;
        }
        if (!(this.inner.equals(cst.inner))) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {

        return inner.hashCode();
    }
}
