/*
 * Steps an OffsetTime from start toward end by seconds, end excluded, with 3600 as the default
 * step.
 */
package com.velralio.nsp.common.util.iterator;

import java.time.OffsetTime;

final class OffsetTimeIterator extends AbstractObjectIterator<OffsetTime, Integer> {

	private static final long serialVersionUID = 1L;

	public OffsetTimeIterator(OffsetTime start, OffsetTime end) {
		this(start, end, Integer.valueOf(3600));
	}

	public OffsetTimeIterator(OffsetTime start, OffsetTime end, Integer step) {
		super(start, end, step);
	}

	@Override
	public boolean hasNext() {
		if (step.intValue() > 0) {
			// OffsetTime.plusSeconds wraps around midnight, so past the first element a next that
			// is not after start means the range came back around, and iteration stops. For
			// example, 23:00 plus 7200 seconds gives 01:00, which this check catches.
			if (!first && start.compareTo(next) >= 0) {
				return false;
			} else if (next.compareTo(end) < 0) {
				return true;
			}
		} else {
			if (!first && start.compareTo(next) <= 0) {
				return false;
			} else if (next.compareTo(end) > 0) {
				return true;
			}
		}
		return false;
	}

	@Override
	protected OffsetTime getNext() {
		return current.plusSeconds(step.intValue());
	}

	@Override
	public OffsetTimeIterator clone() {
		OffsetTimeIterator clone = new OffsetTimeIterator(this.start, this.end, this.step);
		return clone;
	}

}
