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
 * Converts values to OffsetDateTime through the wrapped Joda DateTime converter, which also
 * parses and formats text, to the millisecond.
 */
public class OffsetDateTimeConverter extends AbstractConverter<OffsetDateTime> {
	private static final long serialVersionUID = -1859613393212400622L;

	private final Converter<DateTime> dateTimeConverter;

	public OffsetDateTimeConverter(Converter<DateTime> dateTimeConverter) {
		this.dateTimeConverter = dateTimeConverter;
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

		if (value instanceof Instant) {
			return ((Instant) value).atZone(ZoneId.systemDefault()).toOffsetDateTime();
		}

		return toValue(dateTimeConverter.convertObject(value));
	}

	private static OffsetDateTime toValue(DateTime dateTime) {
		return Instant.ofEpochMilli(dateTime.getMillis()).atZone(ZoneId.of(dateTime.getZone().getID())).toOffsetDateTime();
	}

	@Override
	public String convertString(OffsetDateTime value) {
		if (value == null) {
			return null;
		}
		return dateTimeConverter.convertString(new DateTime(value.toInstant().toEpochMilli(),
				DateTimeZone.forTimeZone(TimeZone.getTimeZone(value.getOffset()))));
	}

	@Override
	public boolean equals(Object obj) {
		if (!super.equals(obj)) {
			return false;
		}
		final OffsetDateTimeConverter con = CommonUtils.cast(obj);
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
	public OffsetDateTime copy(Object obj) {
		if (obj == null) {
			return null;
		}

		return convertObject(obj);
	}
}
