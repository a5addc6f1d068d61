/*
 * Steps a Calendar from start toward end by a number of seconds, with end itself excluded; the
 * default of 86400 seconds advances one day per element.
 */
package com.velralio.nsp.common.util.iterator;

import java.util.Calendar;

final class CalendarIterator extends AbstractObjectIterator<Calendar, Integer> {

	private static final long serialVersionUID = 1L;

	public CalendarIterator(Calendar start, Calendar end) {
		this(start, end, Integer.valueOf(86400));
	}

	public CalendarIterator(Calendar start, Calendar end, Integer step) {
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
	protected Calendar getNext() {
		// Calendar.add changes the object in place, so the clone keeps each Calendar already
		// returned fixed after later steps.
		Calendar cal = (Calendar) current.clone();
		cal.add(Calendar.SECOND, step.intValue());
		return cal;
	}

	@Override
	public CalendarIterator clone() {
		CalendarIterator clone = new CalendarIterator(this.start, this.end, this.step);
		return clone;
	}

}
