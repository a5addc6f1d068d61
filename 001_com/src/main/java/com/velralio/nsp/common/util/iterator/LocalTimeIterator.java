/*
 * Steps a LocalTime toward end by seconds via Java8DateUtils.addSeconds, end excluded, with a
 * default step of 3600.
 */
package com.velralio.nsp.common.util.iterator;

import com.velralio.nsp.common.util.Java8DateUtils;

import java.time.LocalTime;

final class LocalTimeIterator extends AbstractObjectIterator<LocalTime, Integer> {

	private static final long serialVersionUID = 1L;

	public LocalTimeIterator(LocalTime start, LocalTime end) {
		this(start, end, Integer.valueOf(3600));
	}

	public LocalTimeIterator(LocalTime start, LocalTime end, Integer step) {
		super(start, end, step);
	}

	@Override
	public boolean hasNext() {
		if (step.intValue() > 0) {
			// Past the first element, a next that is not after start means the step came back
			// around, and iteration stops. For start 22:00, end 23:59 and step 7200, 22:00 is
			// returned; if next is then 00:00, this check ends the range instead of letting 00:00
			// < 23:59 continue it.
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
	protected LocalTime getNext() {
		return Java8DateUtils.addSeconds(current, step.intValue());
	}

	@Override
	public LocalTimeIterator clone() {
		LocalTimeIterator clone = new LocalTimeIterator(this.start, this.end, this.step);
		return clone;
	}

}
