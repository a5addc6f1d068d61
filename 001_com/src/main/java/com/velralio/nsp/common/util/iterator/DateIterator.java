/*
 * Steps a java.util.Date from start toward end by a step passed to DateUtils.addSeconds, stopping
 * before end; the default step is 86400.
 */
package com.velralio.nsp.common.util.iterator;

import com.velralio.nsp.common.util.DateUtils;

import java.util.Date;

final class DateIterator extends AbstractObjectIterator<Date, Integer> {

	private static final long serialVersionUID = 1L;

	public DateIterator(Date start, Date end) {
		this(start, end, Integer.valueOf(86400));
	}

	public DateIterator(Date start, Date end, Integer step) {
		super(start, end, step);
	}

	@Override
	public boolean hasNext() {
		// A positive step runs upward and stops once next reaches end; a zero or negative step
		// uses the downward test.
		if (step.intValue() > 0) {
			return next.compareTo(end) < 0;
		} else {
			return next.compareTo(end) > 0;
		}
	}

	@Override
	protected Date getNext() {
		return DateUtils.addSeconds(current, step.intValue());
	}

	@Override
	public DateIterator clone() {
		DateIterator clone = new DateIterator(this.start, this.end, this.step);
		return clone;
	}

}
