package com.velralio.nsp.common.converter;

import com.velralio.nsp.common.util.CommonUtils;
import org.apache.commons.lang3.ObjectUtils;

import java.time.Instant;
import java.time.temporal.TemporalAccessor;

import org.joda.time.DateTime;

/**
 * Converts values to Instant through the wrapped Joda DateTime converter, which also parses and
 * formats text, to the millisecond.
 */
public class InstantConverter extends AbstractConverter<Instant> {
	private static final long serialVersionUID = 2094719432881605130L;

	private final Converter<DateTime> dateTimeConverter;

	public InstantConverter(Converter<DateTime> dateTimeConverter) {
		this.dateTimeConverter = dateTimeConverter;
	}

	@Override
	public Instant convertObject(Object value) {
		if (CommonUtils.isEmpty(value)) {
			return getDefaultValue();
		}

		if (value instanceof Instant) {
			return (Instant) value;
		}

		if (value instanceof TemporalAccessor) {
			return Instant.from((TemporalAccessor) value);
		}

		return toValue(dateTimeConverter.convertObject(value));
	}

	private static Instant toValue(DateTime dateTime) {
		return Instant.ofEpochMilli(dateTime.getMillis());
	}

	@Override
	public String convertString(Instant value) {
		if (value == null) {
			return null;
		}
		return dateTimeConverter.convertString(new DateTime(value.toEpochMilli()));
	}

	@Override
	public boolean equals(Object obj) {
		if (!super.equals(obj)) {
			return false;
		}
		final InstantConverter con = CommonUtils.cast(obj);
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
	public Instant copy(Object obj) {
		if (obj == null) {
			return null;
		}

		return convertObject(obj);
	}
}
