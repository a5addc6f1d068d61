/*
 * Steps a java.sql.Date from start toward end through DateUtils.addDays, end excluded, so step
 * counts days and defaults to 1.
 */
package com.velralio.nsp.common.util.iterator;

import com.velralio.nsp.common.util.DateUtils;

import java.sql.Date;

final class SqlDateIterator extends AbstractObjectIterator<Date, Integer> {

	private static final long serialVersionUID = 1L;

	public SqlDateIterator(Date start, Date end) {
		this(start, end, Integer.valueOf(1));
	}

	public SqlDateIterator(Date start, Date end, Integer step) {
		super(start, end, step);
	}

	@Override
	public boolean hasNext() {
		// A positive step stops once next reaches end: start day 0, end day 3, step 1 returns days
		// 0, 1 and 2.
		if (step.intValue() > 0) {
			return next.compareTo(end) < 0;
		} else {
			return next.compareTo(end) > 0;
		}
	}

	@Override
	protected Date getNext() {
		return DateUtils.addDays(current, step.intValue());
	}

	@Override
	public SqlDateIterator clone() {
		SqlDateIterator clone = new SqlDateIterator(this.start, this.end, this.step);
		return clone;
	}

}
