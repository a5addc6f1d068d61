/*
 * Steps a Joda DateTime from start toward end by seconds, end excluded, with one day (86400
 * seconds) as the default step.
 */
package com.velralio.nsp.common.util.iterator;

import org.joda.time.DateTime;

final class DateTimeIterator extends AbstractObjectIterator<DateTime, Integer> {

	private static final long serialVersionUID = 1L;

	public DateTimeIterator(DateTime start, DateTime end) {
		this(start, end, Integer.valueOf(86400));
	}

	public DateTimeIterator(DateTime start, DateTime end, Integer step) {
		super(start, end, step);
	}

	@Override
	public boolean hasNext() {
		if (step.intValue() > 0) {
			return next.compareTo(end) < 0;
		} else {
			return next.compareTo(end) > 0;
		}
	}

	@Override
	protected DateTime getNext() {
		// DateTime is immutable, so plusSeconds returns a new instance and no copy is needed
		// before stepping.
		return current.plusSeconds(step.intValue());
	}

	@Override
	public DateTimeIterator clone() {
		DateTimeIterator clone = new DateTimeIterator(this.start, this.end, this.step);
		return clone;
	}

}
