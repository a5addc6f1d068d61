package com.velralio.nsp.common.converter;

import java.util.TimeZone;

import org.joda.time.DateTimeZone;
import org.junit.rules.ExternalResource;

/**
 * Sets the JDK and Joda default zones to Asia/Tokyo for each test and restores them afterwards.
 */
public class TokyoTimeZone extends ExternalResource {

    private TimeZone savedZone;
    private DateTimeZone savedJodaZone;

    @Override
    protected void before() {
        savedZone = TimeZone.getDefault();
        savedJodaZone = DateTimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"));
        DateTimeZone.setDefault(DateTimeZone.forID("Asia/Tokyo"));
    }

    @Override
    protected void after() {
        TimeZone.setDefault(savedZone);
        DateTimeZone.setDefault(savedJodaZone);
    }
}
