/*
 * Passes a ZonedDateTime through, converts OffsetDateTime and Instant with java.time, and sends
 * other values to the wrapped DateTime converter, rebuilding a ZonedDateTime from its milliseconds
 * and zone ID. Formatting builds a Joda DateTime in the value's zone and lets the wrapped
 * converter write it.
 */
package com.velralio.nsp.common.converter;

import com.velralio.nsp.common.util.CommonUtils;

import java.time.Instant;
import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.TimeZone;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

/**
 * Converts values to ZonedDateTime through the wrapped Joda DateTime converter, which also parses
 * and formats text, to the millisecond.
 */
public class ZonedDateTimeConverter extends AbstractWrappingConverter<ZonedDateTime, DateTime> {
	private static final long serialVersionUID = -7303521468120436905L;

	public ZonedDateTimeConverter(Converter<DateTime> dateTimeConverter) {
		super(dateTimeConverter);
	}

	@Override
	public ZonedDateTime convertObject(Object value) {
		if (CommonUtils.isEmpty(value)) {
			return getDefaultValue();
		}

		if (value instanceof ZonedDateTime) {
			return (ZonedDateTime) value;
		}

		// The result's zone is the fixed offset, not a region.
		if (value instanceof OffsetDateTime) {
			return ((OffsetDateTime) value).toZonedDateTime();
		}

		// An Instant has no zone, so it is placed in the JVM default zone.
		if (value instanceof Instant) {
			return ((Instant) value).atZone(ZoneId.systemDefault());
		}

		return toValue(wrappedConverter.convertObject(value));
	}

	private static ZonedDateTime toValue(DateTime dateTime) {
		// ZoneId.of throws for a Joda zone ID that java.time does not know.
		return Instant.ofEpochMilli(dateTime.getMillis()).atZone(ZoneId.of(dateTime.getZone().getID()));
	}

	@Override
	public String convertString(ZonedDateTime value) {
		if (value == null) {
			return null;
		}
		// The DateTime keeps the value's zone, so the text shows the same local time the input
		// had.
		return wrappedConverter.convertString(new DateTime(value.toInstant().toEpochMilli(),
				DateTimeZone.forTimeZone(TimeZone.getTimeZone(value.getZone()))));
	}
}
