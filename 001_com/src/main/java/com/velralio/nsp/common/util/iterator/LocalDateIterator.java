/*
 * Steps a LocalDate from start toward end by whole days, end excluded, one day per element by
 * default.
 */
package com.velralio.nsp.common.util.iterator;

import java.time.LocalDate;

final class LocalDateIterator extends AbstractObjectIterator<LocalDate, Integer> {

	private static final long serialVersionUID = 1L;

	public LocalDateIterator(LocalDate start, LocalDate end) {
		this(start, end, Integer.valueOf(1));
	}

	public LocalDateIterator(LocalDate start, LocalDate end, Integer step) {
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
	protected LocalDate getNext() {
		// plusDays handles month and year lengths, so a step of 7 yields one date per week across
		// month boundaries.
		return current.plusDays(step.intValue());
	}

	@Override
	public LocalDateIterator clone() {
		LocalDateIterator clone = new LocalDateIterator(this.start, this.end, this.step);
		return clone;
	}

}
