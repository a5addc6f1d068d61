/*
 * Passes an OffsetDateTime through, converts ZonedDateTime and Instant with java.time, and sends
 * other values to the wrapped DateTime converter, turning its milliseconds and zone into an offset
 * date-time. For text, the wrapped converter's format decides what is accepted and which zone
 * results.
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
 * Converts values to OffsetDateTime through the wrapped Joda DateTime converter, which also
 * parses and formats text, to the millisecond.
 */
public class OffsetDateTimeConverter extends AbstractWrappingConverter<OffsetDateTime, DateTime> {
	private static final long serialVersionUID = -1859613393212400622L;

	public OffsetDateTimeConverter(Converter<DateTime> dateTimeConverter) {
		super(dateTimeConverter);
	}

	@Override
	public OffsetDateTime convertObject(Object value) {
		if (CommonUtils.isEmpty(value)) {
			return getDefaultValue();
		}

		if (value instanceof OffsetDateTime) {
			return (OffsetDateTime) value;
		}

		if (value instanceof ZonedDateTime) {
			return ((ZonedDateTime) value).toOffsetDateTime();
		}

		// An Instant has no zone, so the JVM default zone supplies the offset.
		if (value instanceof Instant) {
			return ((Instant) value).atZone(ZoneId.systemDefault()).toOffsetDateTime();
		}

		return toValue(wrappedConverter.convertObject(value));
	}

	private static OffsetDateTime toValue(DateTime dateTime) {
		// The Joda zone ID goes to ZoneId.of, which throws for an ID that java.time does not know.
		return Instant.ofEpochMilli(dateTime.getMillis()).atZone(ZoneId.of(dateTime.getZone().getID())).toOffsetDateTime();
	}

	@Override
	public String convertString(OffsetDateTime value) {
		if (value == null) {
			return null;
		}
		// The offset becomes a fixed Joda zone, so the wrapped converter writes the same
		// wall-clock time and offset as the input.
		return wrappedConverter.convertString(new DateTime(value.toInstant().toEpochMilli(),
				DateTimeZone.forTimeZone(TimeZone.getTimeZone(value.getOffset()))));
	}
}
