/*
 * Walks java.sql.Timestamp values from start toward end by a signed step in seconds. getNext
 * derives each successor from current, and hasNext tests the value held in next.
 */
package com.velralio.nsp.common.util.iterator;

import com.velralio.nsp.common.util.DateUtils;

import java.sql.Timestamp;

final class TimestampIterator extends AbstractObjectIterator<Timestamp, Integer> {

    private static final long serialVersionUID = 1L;

    public TimestampIterator(Timestamp start, Timestamp end) {
        // The default step of 86400 seconds is one day.
        this(start, end, Integer.valueOf(86400));
    }

    public TimestampIterator(Timestamp start, Timestamp end, Integer step) {
        super(start, end, step);
    }

    @Override
    public boolean hasNext() {
        if (step > 0) {
            // end is exclusive: with a positive step, iteration stops once next reaches or passes
            // it.
            return next.compareTo(end) < 0;
        }
        return next.compareTo(end) > 0;
    }

    @Override
    protected Timestamp getNext() {
        return DateUtils.addSeconds(current, step);
    }

    @Override
    public TimestampIterator clone() {
        TimestampIterator clone = new TimestampIterator(start, end, step);
        return clone;
    }

}
