/*
 * Walks java.sql.Time values from start toward end by a signed step in seconds. getNext derives
 * each successor from current, and hasNext judges the value held in next.
 */
package com.velralio.nsp.common.util.iterator;

import com.velralio.nsp.common.util.DateUtils;

import java.sql.Time;

final class TimeIterator extends AbstractObjectIterator<Time, Integer> {

    private static final long serialVersionUID = 1L;

    public TimeIterator(Time start, Time end) {
        // The default step of 86400 seconds is one day.
        this(start, end, Integer.valueOf(86400));
    }

    public TimeIterator(Time start, Time end, Integer step) {
        super(start, end, step);
    }

    @Override
    public boolean hasNext() {
        if (step > 0) {
            // After the first value, a next that is not later than start ends the iteration even
            // if it is still before end. The negative-step branch below mirrors this check.
            if (!first && start.compareTo(next) >= 0) {
                return false;
            }
            if (next.compareTo(end) < 0) {
                return true;
            }
        } else {
            if (!first && start.compareTo(next) <= 0) {
                return false;
            }
            if (next.compareTo(end) > 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected Time getNext() {
        return DateUtils.addSeconds(current, step);
    }

    @Override
    public TimeIterator clone() {
        TimeIterator clone = new TimeIterator(start, end, step);
        return clone;
    }

}
