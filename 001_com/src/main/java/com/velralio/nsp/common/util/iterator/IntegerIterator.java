/*
 * Yields ints from start toward end by step, excluding end, without a lookahead: current holds the
 * last value returned and first marks that start has not yet been handed out. hasNext() therefore
 * predicts the following value from current and first, and next() adds step only from the second
 * call on. For example start 5, end 0, step -2 yields 5, 3, 1; the candidate -1 is not above 0.
 */
package com.velralio.nsp.common.util.iterator;

import org.apache.commons.lang3.ObjectUtils;

import java.io.Serializable;
import java.util.Iterator;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

final class IntegerIterator implements Iterator<Integer>, Serializable, Cloneable {

	private static final long serialVersionUID = 1L;

	private final int start;

	private final int end;

	private final int step;

	private int current = 0;

	private boolean first = true;

	/**
	 * Counts from 0 up to end - 1, so end 3 yields 0, 1, 2.
	 */
	public IntegerIterator(int end) {
		this(0, end, 1);
	}

	public IntegerIterator(int start, int end) {
		this(start, end, 1);
	}

	public IntegerIterator(int start, int end, int step) {
		// The asserts hold only with assertions enabled; without them, start equal to end makes
		// hasNext() false at once and the range is empty.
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
	public Integer next() {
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
		return start ^ end ^ step ^ current;
	}

	/**
	 * Builds a fresh iterator from start, end and step, so the copy begins again at start with
	 * first set.
	 */
	@Override
	public IntegerIterator clone() {
		IntegerIterator clone = new IntegerIterator(this.start, this.end, this.step);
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

		if (!(obj instanceof IntegerIterator)) {
			return false;
		}

		IntegerIterator cst = (IntegerIterator) obj;

		// 2つのオブジェクトのメンバ変数がすべて等しければ、それらは等価と判断
		// (ただし、各メンバ変数がnullでないことが条件)
		if (!ObjectUtils.equals(Integer.valueOf(this.start), Integer.valueOf(cst.start))) {
			return false;
		}
		if (!ObjectUtils.equals(Integer.valueOf(this.end), Integer.valueOf(cst.end))) {
			return false;
		}
		if (!ObjectUtils.equals(Integer.valueOf(this.step), Integer.valueOf(cst.step))) {
			return false;
		}
		if (!ObjectUtils.equals(Integer.valueOf(this.current), Integer.valueOf(cst.current))) {
			return false;
		}

		return true;
	}

}
