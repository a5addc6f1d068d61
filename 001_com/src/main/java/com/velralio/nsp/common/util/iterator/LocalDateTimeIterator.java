/*
 * Steps a LocalDateTime from start toward end by seconds, end excluded, defaulting to 86400
 * seconds so that each element is one day later.
 */
package com.velralio.nsp.common.util.iterator;

import java.time.LocalDateTime;

final class LocalDateTimeIterator extends AbstractObjectIterator<LocalDateTime, Integer> {

	private static final long serialVersionUID = 1L;

	public LocalDateTimeIterator(LocalDateTime start, LocalDateTime end) {
		this(start, end, Integer.valueOf(86400));
	}

	public LocalDateTimeIterator(LocalDateTime start, LocalDateTime end, Integer step) {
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
	protected LocalDateTime getNext() {
		// LocalDateTime carries no zone, so every step is exactly step seconds of wall-clock time,
		// with no daylight-saving shifts.
		return current.plusSeconds(step.intValue());
	}

	@Override
	public LocalDateTimeIterator clone() {
		LocalDateTimeIterator clone = new LocalDateTimeIterator(this.start, this.end, this.step);
		return clone;
	}

}
