/*
 * Steps an OffsetDateTime from start toward end by seconds, end excluded, with 86400 seconds as
 * the default step.
 */
package com.velralio.nsp.common.util.iterator;

import java.time.OffsetDateTime;

final class OffsetDateTimeIterator extends AbstractObjectIterator<OffsetDateTime, Integer> {

	private static final long serialVersionUID = 1L;

	public OffsetDateTimeIterator(OffsetDateTime start, OffsetDateTime end) {
		this(start, end, Integer.valueOf(86400));
	}

	public OffsetDateTimeIterator(OffsetDateTime start, OffsetDateTime end, Integer step) {
		super(start, end, step);
	}

	@Override
	public boolean hasNext() {
		// compareTo orders by instant first, so a start and end given in different offsets still
		// compare by the moments they mark.
		if (step.intValue() > 0) {
			return next.compareTo(end) < 0;
		} else {
			return next.compareTo(end) > 0;
		}
	}

	@Override
	protected OffsetDateTime getNext() {
		return current.plusSeconds(step.intValue());
	}

	@Override
	public OffsetDateTimeIterator clone() {
		OffsetDateTimeIterator clone = new OffsetDateTimeIterator(this.start, this.end, this.step);
		return clone;
	}

}
