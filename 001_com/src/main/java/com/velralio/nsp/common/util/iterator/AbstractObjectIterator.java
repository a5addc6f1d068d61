/*
 * Shared engine for the stepped date and time iterators: a subclass supplies hasNext() and
 * getNext(), and next() walks from start toward end one step at a time. The object keeps a
 * one-element lookahead, where current is the value last returned and next is the one the
 * following call will return, so hasNext() only has to compare next with end. equals and hashCode
 * look at start, end, step and current.
 */
package com.velralio.nsp.common.util.iterator;

import org.apache.commons.lang3.ObjectUtils;

import java.io.Serializable;
import java.util.Iterator;

import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

public abstract class AbstractObjectIterator<T, S> implements Iterator<T>, Serializable, Cloneable {

	private static final long serialVersionUID = 1L;

	protected final T start;

	protected final T end;

	protected final S step;

	protected T current;

	protected T next;

	/**
	 * Cleared by the first next(); the time-of-day subclasses read it to tell the starting element
	 * apart from later ones.
	 */
	protected boolean first = true;

	protected long count = 1;

	/**
	 * The asserts run only with assertions enabled. next starts at start, so hasNext() tests the
	 * first element too.
	 */
	public AbstractObjectIterator(T start, T end, S step) {
		assert (start != null);
		assert (end != null);
		assert (step != null);
		this.start = start;
		this.end = end;
		this.step = step;
		current = start;
		next = start;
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
	public void remove() {
		// nop
	}

	@Override
	public int hashCode() {
		HashCodeBuilder builder = new HashCodeBuilder();
		builder.append(start);
		builder.append(end);
		builder.append(step);
		builder.append(current);
		return builder.toHashCode();
	}

	@Override
	public T next() {
		first = false;
		current = next;
		// getNext() derives the following element from current, so it has to run after current
		// takes the returned value; a daily step from day 0 to day 3 returns day 0, 1, 2, then
		// next becomes day 3 and hasNext() fails.
		next = getNext();
		count++;
		return current;
	}

	protected abstract T getNext();

	@Override
	public boolean equals(Object obj) {
		if (obj == null) {
			return false;
		}

		if (obj == this) {
			return true;
		}

		if (!(obj instanceof AbstractObjectIterator)) {
			return false;
		}

		AbstractObjectIterator<?, ?> cst = (AbstractObjectIterator<?, ?>) obj;

		// 2つのオブジェクトのメンバ変数がすべて等しければ、それらは等価と判断
		// (ただし、各メンバ変数がnullでないことが条件)
		if (!ObjectUtils.equals(this.start, cst.start)) {
			return false;
		}
		if (!ObjectUtils.equals(this.end, cst.end)) {
			return false;
		}
		if (!ObjectUtils.equals(this.step, cst.step)) {
			return false;
		}
		if (!ObjectUtils.equals(this.current, cst.current)) {
			return false;
		}

		return true;
	}

}
