package com.velralio.nsp.common.converter;

import com.velralio.nsp.common.util.CommonUtils;
import org.apache.commons.lang3.ObjectUtils;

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
public class ZonedDateTimeConverter extends AbstractConverter<ZonedDateTime> {
	private static final long serialVersionUID = -7303521468120436905L;

	private final Converter<DateTime> dateTimeConverter;

	public ZonedDateTimeConverter(Converter<DateTime> dateTimeConverter) {
		this.dateTimeConverter = dateTimeConverter;
	}

	@Override
	public ZonedDateTime convertObject(Object value) {
		if (CommonUtils.isEmpty(value)) {
			return getDefaultValue();
		}

		if (value instanceof ZonedDateTime) {
			return (ZonedDateTime) value;
		}

		if (value instanceof OffsetDateTime) {
			return ((OffsetDateTime) value).toZonedDateTime();
		}

		if (value instanceof Instant) {
			return ((Instant) value).atZone(ZoneId.systemDefault());
		}

		return toValue(dateTimeConverter.convertObject(value));
	}

	private static ZonedDateTime toValue(DateTime dateTime) {
		return Instant.ofEpochMilli(dateTime.getMillis()).atZone(ZoneId.of(dateTime.getZone().getID()));
	}

	@Override
	public String convertString(ZonedDateTime value) {
		if (value == null) {
			return null;
		}
		return dateTimeConverter.convertString(new DateTime(value.toInstant().toEpochMilli(),
				DateTimeZone.forTimeZone(TimeZone.getTimeZone(value.getZone()))));
	}

	@Override
	public boolean equals(Object obj) {
		if (!super.equals(obj)) {
			return false;
		}
		final ZonedDateTimeConverter con = CommonUtils.cast(obj);
		if (!ObjectUtils.equals(getDefaultValue(), con.getDefaultValue())) {
			return false;
		}
		return ObjectUtils.equals(dateTimeConverter, con.dateTimeConverter);
	}

	@Override
	public int hashCode() {
		return getClass().getName().hashCode();
	}

	@Override
	public ZonedDateTime copy(Object obj) {
		if (obj == null) {
			return null;
		}

		return convertObject(obj);
	}
}
