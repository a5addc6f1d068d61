/*
 * Steps an Instant from start toward end in seconds, end excluded, with 86400 seconds as the
 * default step.
 */
package com.velralio.nsp.common.util.iterator;

import java.time.Instant;

final class InstantIterator extends AbstractObjectIterator<Instant, Integer> {

	private static final long serialVersionUID = 1L;

	public InstantIterator(Instant start, Instant end) {
		this(start, end, Integer.valueOf(86400));
	}

	public InstantIterator(Instant start, Instant end, Integer step) {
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
	protected Instant getNext() {
		// Instant is immutable, so plusSeconds gives a fresh value and leaves the element already
		// returned untouched.
		return current.plusSeconds(step.intValue());
	}

	@Override
	public InstantIterator clone() {
		InstantIterator clone = new InstantIterator(this.start, this.end, this.step);
		return clone;
	}

}
