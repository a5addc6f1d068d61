/*
 * Walks a String array by index, with pos being the slot the following next() reads.
 */
package com.velralio.nsp.common.util.iterator;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Iterator;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

final class StringArrayIterator implements Iterator<String>, Serializable, Cloneable {

	private static final long serialVersionUID = 1L;

	private final String[] args;

	private int pos = 0;

	public StringArrayIterator(String... args) {
		assert (args != null);
		// The array is kept as passed, not copied, so later writes to it by the caller show up in
		// iteration.
		this.args = args;
	}

	@Override
	public boolean hasNext() {
		return pos < args.length;
	}

	@Override
	public String next() {
		if (hasNext()) {
			String val = args[pos];
			pos++;
			return val;
		} else {
			return null;
		}
	}

	@Override
	public void remove() {
		// nop
	}

	@Override
	public String toString() {
		ToStringBuilder builder = new ToStringBuilder(this, ToStringStyle.SIMPLE_STYLE);
		builder.append(Arrays.toString(args));
		return builder.toString();
	}

	@Override
	public int hashCode() {
		return Arrays.hashCode(args);
	}

	@Override
	public StringArrayIterator clone() {
		// The copy shares the same array and starts at pos 0.
		StringArrayIterator clone = new StringArrayIterator(this.args);
		return clone;
	}

}
