package com.velralio.nsp.common.util;

import java.io.Serializable;
import java.util.Collection;
import java.util.Iterator;
import java.util.Set;

/**
 * The base class of a Set of Strings that converts its elements.<BR>
 * 
 * The Set twin of {@link AbstractStringMap}: add, contains and remove convert the element before
 * delegating to the internal set.<BR>
 * 
 */
public abstract class AbstractStringSet implements Set<String>, Serializable, Cloneable {

    /** serialVersionUID */
    private static final long serialVersionUID = -3187519853408426725L;

    /**
     * Base set.
     */
    protected Set<String> inner = null;

    /**
     * Constructor.
     */
    public AbstractStringSet() {

        inner = CommonUtils.set();
    }

    /**
     * Constructor.
     * @param initialCapacity 使用するハッシュセットの大きさ。
     */
    public AbstractStringSet(final int initialCapacity) {

        inner = CommonUtils.set(initialCapacity);
    }

    /**
     * Constructor.
     * @param initialCapacity 初期ハッシュサイズ
     * @param loadFactor ロードファクタ
     */
    public AbstractStringSet(final int initialCapacity, final float loadFactor) {

        inner = CommonUtils.set(initialCapacity, loadFactor);
    }

    /**
     * Constructor.
     * 
     * @param baseSet Base set.
     */
    public AbstractStringSet(final Set<String> baseSet) {

        inner = baseSet;
    }

    /**
     * Convert key.
     * <BR>
     * In subclass convert the element before operating.
     * 
     * @param key Element.
     * @return The converted element.
     */
    protected abstract String convertKey(final String key);

    /**
     * Creates a new empty instance of the implementing class.
     * @return new instance
     */
    public abstract AbstractStringSet newInstance();

    @Override
    public int size() {

        return inner.size();
    }

    @Override
    public boolean isEmpty() {

        return inner.isEmpty();
    }

    /**
     * {@inheritDoc}<BR>
     * String elements are converted before delegating to internal set.
     */
    @Override
    public boolean contains(Object o) {

        if (o instanceof String) {
            return inner.contains(convertKey((String) o));
        }
        return inner.contains(o);
    }

    @Override
    public Iterator<String> iterator() {

        return inner.iterator();
    }

    @Override
    public Object[] toArray() {

        return inner.toArray();
    }

    @Override
    public <T> T[] toArray(T[] a) {

        return inner.toArray(a);
    }

    /**
     * {@inheritDoc}<BR>
     * After converting the element, delegates to internal set.
     */
    @Override
    public boolean add(String e) {

        return inner.add(convertKey(e));
    }

    /**
     * {@inheritDoc}<BR>
     * String elements are converted before delegating to internal set.
     */
    @Override
    public boolean remove(Object o) {

        if (o instanceof String) {
            return inner.remove(convertKey((String) o));
        }
        return inner.remove(o);
    }

    @Override
    public boolean containsAll(Collection<?> c) {

        for (Object o : c) {
            if (!contains(o)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean addAll(Collection<? extends String> c) {

        boolean modified = false;
        for (String e : c) {
            modified |= add(e);
        }
        return modified;
    }

    @Override
    public boolean retainAll(Collection<?> c) {

        final Set<String> set = CommonUtils.set();
        for (Object o : c) {
            set.add(o instanceof String ? convertKey((String) o) : null);
        }
        return inner.retainAll(set);
    }

    @Override
    public boolean removeAll(Collection<?> c) {

        boolean modified = false;
        for (Object o : c) {
            modified |= remove(o);
        }
        return modified;
    }

    @Override
    public void clear() {

        inner.clear();
    }

    /**
     * Copies the instance and its internal set.
     */
    @Override
    protected Object clone() throws CloneNotSupportedException {

        final AbstractStringSet clone = (AbstractStringSet) super.clone();
        final Set<String> newInner = CommonUtils.cast(CommonUtils.newInstance(inner));
        newInner.addAll(inner);
        clone.inner = newInner;
        return clone;
    }

    @Override
    public String toString() {

        return inner.toString();
    }

    @Override
    public boolean equals(Object obj) {

        if (obj == null) {
            return false;
        }
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof AbstractStringSet)) {
            return false;
        }
        return inner.equals(((AbstractStringSet) obj).inner);
    }

    @Override
    public int hashCode() {

        return inner.hashCode();
    }
}
