/*
 * A string set whose convertKey override upper-cases keys, giving AbstractStringSet
 * case-insensitive matching; clone and newInstance return UpperSet rather than the parent type.
 */
package com.velralio.nsp.io.test.util;

import java.util.Set;

public class UpperSet extends AbstractStringSet {
	private static final long serialVersionUID = 6402418167751145791L;

	public UpperSet() {}
	public UpperSet(int size) { super(size); }
	public UpperSet(int size, float loadFactor) { super(size, loadFactor); }
	public UpperSet(Set<String> c) { super(c); }

	@Override
	protected String convertKey(String key) {
		// Null passes through unchanged instead of throwing.
		if (key == null) return null;
		// toUpperCase() without arguments uses the JVM default locale.
		return key.toUpperCase();
	}

	@Override
	public UpperSet clone() {
		try {
			return CommonUtils.cast(super.clone());
		} catch (CloneNotSupportedException e) {
			// This wraps the checked exception so clone() need not declare it.
			throw new RuntimeException(e);
		}
	}

	@Override
	public UpperSet newInstance() {
		UpperSet clone = new UpperSet();
		clone.inner = CommonUtils.cast(CommonUtils.newInstance(this.inner));
		return clone;
	}

}
