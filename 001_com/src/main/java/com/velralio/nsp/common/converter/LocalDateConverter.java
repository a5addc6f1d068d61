/*
 * Takes the date part of java.time and java.sql.Date values directly and lets the wrapped DateTime
 * converter handle everything else, copying year, month and day from its result. The time of day
 * is dropped and no zone is converted.
 */
package com.velralio.nsp.common.converter;

import com.velralio.nsp.common.util.CommonUtils;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.ZonedDateTime;

import org.joda.time.DateTime;

/**
 * Converts values to LocalDate: text through the wrapped Joda DateTime converter, keeping its
 * date. Written as "yyyy-MM-dd".
 */
public class LocalDateConverter extends AbstractWrappingConverter<LocalDate, DateTime> {
	private static final long serialVersionUID = 6330957245862780478L;

	public LocalDateConverter(Converter<DateTime> dateTimeConverter) {
		super(dateTimeConverter);
	}

	@Override
	public LocalDate convertObject(Object value) {
		if (CommonUtils.isEmpty(value)) {
			return getDefaultValue();
		}

		if (value instanceof LocalDate) {
			return (LocalDate) value;
		}

		// toLocalDate reads the date in the JVM default zone.
		if (value instanceof java.sql.Date) {
			return ((java.sql.Date) value).toLocalDate();
		}

		if (value instanceof LocalDateTime) {
			return ((LocalDateTime) value).toLocalDate();
		}

		// Zoned and offset values keep their own local date; they are not moved into the default
		// zone first.
		if (value instanceof ZonedDateTime) {
			return ((ZonedDateTime) value).toLocalDate();
		}

		if (value instanceof OffsetDateTime) {
			return ((OffsetDateTime) value).toLocalDate();
		}

		final DateTime dateTime = wrappedConverter.convertObject(value);
		// The fields are read in whatever zone the returned DateTime carries.
		return LocalDate.of(dateTime.getYear(), dateTime.getMonthOfYear(), dateTime.getDayOfMonth());
	}

	@Override
	public String convertString(LocalDate value) {
		if (value == null) {
			return null;
		}
		// Years past 9999 get a leading plus sign in this text.
		return value.toString();
	}
}
