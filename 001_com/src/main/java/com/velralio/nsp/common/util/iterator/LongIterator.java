/*
 * Long counterpart of the int range iterator: yields values from start toward end by step, end
 * excluded. current is the last value returned and first marks that start has not yet been given
 * out, so hasNext() predicts the following value as current itself on the first call and as
 * current + step afterwards. For example start 0, end 10, step 4 yields 0, 4, 8; the next
 * candidate 12 is not below 10.
 */
package com.velralio.nsp.common.util.iterator;

import org.apache.commons.lang3.ObjectUtils;

import java.io.Serializable;
import java.util.Iterator;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

class LongIterator implements Iterator<Long>, Serializable, Cloneable {

	private static final long serialVersionUID = 1L;

	private final long start;

	private final long end;

	private final long step;

	private long current = 0;

	private boolean first = true;

	/**
	 * The single-argument form counts from 0 to end - 1 in steps of 1.
	 */
	public LongIterator(long end) {
		this(0, end, 1);
	}

	public LongIterator(long start, long end) {
		this(start, end, 1);
	}

	public LongIterator(long start, long end, long step) {
		// These asserts run only with assertions enabled; without them, a start equal to end gives
		// an empty range.
		assert (step != 0);
		assert ((start < end && step > 0) || (start > end && step < 0));
		this.start = start;
		this.end = end;
		this.step = step;
		current = start;
	}

	@Override
	public boolean hasNext() {
		if (step > 0) {
			// (first ? current : current + step) is the value the following next() produces; end
			// itself is never returned.
			return (first ? current : current + step) < end;
		} else {
			return (first ? current : current + step) > end;
		}
	}

	@Override
	public Long next() {
		if (first) {
			first = false;
			return current;
		} else {
			current += step;
			return current;
		}
	}

	@Override
	public void remove() {
		// nop
	}

	@Override
	public String toString() {
		ToStringBuilder builder = new ToStringBuilder(ToStringStyle.SIMPLE_STYLE);
		builder.append("start", start);
		builder.append("end", end);
		builder.append("step", step);
		builder.append("current", current);
		return builder.toString();
	}

	@Override
	public int hashCode() {
		return (int) ((start ^ end ^ step ^ current) >> 32);
	}

	@Override
	public LongIterator clone() {
		// The copy is rebuilt from start, end and step, so it iterates from start again.
		LongIterator clone = new LongIterator(this.start, this.end, this.step);
		return clone;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == null) {
			return false;
		}

		if (obj == this) {
			return true;
		}

		if (!(obj instanceof LongIterator)) {
			return false;
		}

		LongIterator cst = (LongIterator) obj;

		// 2つのオブジェクトのメンバ変数がすべて等しければ、それらは等価と判断
		// (ただし、各メンバ変数がnullでないことが条件)
		if (!ObjectUtils.equals(Long.valueOf(this.start), Long.valueOf(cst.start))) {
			return false;
		}
		if (!ObjectUtils.equals(Long.valueOf(this.end), Long.valueOf(cst.end))) {
			return false;
		}
		if (!ObjectUtils.equals(Long.valueOf(this.step), Long.valueOf(cst.step))) {
			return false;
		}
		if (!ObjectUtils.equals(Long.valueOf(this.current), Long.valueOf(cst.current))) {
			return false;
		}

		return true;
	}

}
