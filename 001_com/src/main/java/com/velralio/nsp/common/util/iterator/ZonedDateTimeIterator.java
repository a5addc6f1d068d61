/*
 * Walks ZonedDateTime values from start toward end by a signed step in seconds, with end excluded
 * just as in the other date iterators.
 */
package com.velralio.nsp.common.util.iterator;

import java.time.ZonedDateTime;

final class ZonedDateTimeIterator extends AbstractObjectIterator<ZonedDateTime, Integer> {

    private static final long serialVersionUID = 1L;

    public ZonedDateTimeIterator(ZonedDateTime start, ZonedDateTime end) {
        this(start, end, Integer.valueOf(86400));
    }

    public ZonedDateTimeIterator(ZonedDateTime start, ZonedDateTime end, Integer step) {
        super(start, end, step);
    }

    @Override
    public boolean hasNext() {
        if (step > 0) {
            return next.compareTo(end) < 0;
        }
        return next.compareTo(end) > 0;
    }

    @Override
    protected ZonedDateTime getNext() {
        // plusSeconds moves along the instant time-line, so the default 86400-second step is 24
        // elapsed hours. Across a daylight-saving change it can therefore land an hour away from
        // the same clock time.
        return current.plusSeconds(step);
    }

    @Override
    public ZonedDateTimeIterator clone() {
        ZonedDateTimeIterator clone = new ZonedDateTimeIterator(start, end, step);
        return clone;
    }

}
