/*
 * Maps java.time values straight to an Instant and sends everything else to the wrapped DateTime
 * converter, keeping only its epoch milliseconds. Formatting runs the other way, through a
 * DateTime built from the same milliseconds.
 */
package com.velralio.nsp.common.converter;

import com.velralio.nsp.common.util.CommonUtils;

import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.temporal.TemporalAccessor;

import org.joda.time.DateTime;

/**
 * Converts values to Instant through the wrapped Joda DateTime converter, which also parses and
 * formats text, to the millisecond.
 */
public class InstantConverter extends AbstractWrappingConverter<Instant, DateTime> {
	private static final long serialVersionUID = 2094719432881605130L;

	public InstantConverter(Converter<DateTime> dateTimeConverter) {
		super(dateTimeConverter);
	}

	@Override
	public Instant convertObject(Object value) {
		if (CommonUtils.isEmpty(value)) {
			return getDefaultValue();
		}

		if (value instanceof Instant) {
			return (Instant) value;
		}

		// A LocalDateTime carries no zone, so the JVM default zone fixes the instant; the same
		// local time gives different instants on machines set to different zones.
		if (value instanceof LocalDateTime) {
			return ((LocalDateTime) value).atZone(ZoneId.systemDefault()).toInstant();
		}

		// A LocalDate becomes the start of that day in the default zone.
		if (value instanceof LocalDate) {
			return ((LocalDate) value).atStartOfDay(ZoneId.systemDefault()).toInstant();
		}

		// Must come after the local types, because Instant.from needs an instant field and throws
		// DateTimeException for a LocalDate or LocalDateTime.
		if (value instanceof TemporalAccessor) {
			return Instant.from((TemporalAccessor) value);
		}

		return toValue(wrappedConverter.convertObject(value));
	}

	private static Instant toValue(DateTime dateTime) {
		return Instant.ofEpochMilli(dateTime.getMillis());
	}

	@Override
	public String convertString(Instant value) {
		if (value == null) {
			return null;
		}
		// new DateTime(millis) uses the default zone, so the written offset depends on that zone
		// and the wrapped converter's format.
		return wrappedConverter.convertString(new DateTime(value.toEpochMilli()));
	}
}
