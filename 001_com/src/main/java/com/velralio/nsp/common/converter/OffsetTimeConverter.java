package com.velralio.nsp.common.converter;

import com.velralio.nsp.common.util.CommonUtils;
import org.apache.commons.lang3.ObjectUtils;

import java.time.OffsetDateTime;
import java.time.OffsetTime;
import java.time.format.DateTimeParseException;

/**
 * Converts values to OffsetTime. Text is read as ISO time with offset, e.g. "03:04:05+09:00";
 * other text and values go through the wrapped OffsetDateTime converter.
 */
public class OffsetTimeConverter extends AbstractConverter<OffsetTime> {
	private static final long serialVersionUID = -6923357693370390118L;

	private final Converter<OffsetDateTime> offsetDateTimeConverter;

	public OffsetTimeConverter(Converter<OffsetDateTime> offsetDateTimeConverter) {
		this.offsetDateTimeConverter = offsetDateTimeConverter;
	}

	@Override
	public OffsetTime convertObject(Object value) {
		if (CommonUtils.isEmpty(value)) {
			return getDefaultValue();
		}

		if (value instanceof OffsetTime) {
			return (OffsetTime) value;
		}

		if (value instanceof String) {
			try {
				return OffsetTime.parse(((String) value).trim());
			} catch (DateTimeParseException e) {
				// not a time, try the date and time formats
			}
		}

		return offsetDateTimeConverter.convertObject(value).toOffsetTime();
	}

	@Override
	public String convertString(OffsetTime value) {
		if (value == null) {
			return null;
		}
		return value.toString();
	}

	@Override
	public boolean equals(Object obj) {
		if (!super.equals(obj)) {
			return false;
		}
		final OffsetTimeConverter con = CommonUtils.cast(obj);
		if (!ObjectUtils.equals(getDefaultValue(), con.getDefaultValue())) {
			return false;
		}
		return ObjectUtils.equals(offsetDateTimeConverter, con.offsetDateTimeConverter);
	}

	@Override
	public int hashCode() {
		return getClass().getName().hashCode();
	}

	@Override
	public OffsetTime copy(Object obj) {
		if (obj == null) {
			return null;
		}

		return convertObject(obj);
	}
}
