package com.velralio.nsp.common.converter;

import com.velralio.nsp.common.util.CommonUtils;

import java.time.OffsetDateTime;
import java.time.OffsetTime;
import java.time.format.DateTimeParseException;

/**
 * Converts values to OffsetTime. Text is read as ISO time with offset, e.g. "03:04:05+09:00";
 * other text and values go through the wrapped OffsetDateTime converter.
 */
public class OffsetTimeConverter extends AbstractWrappingConverter<OffsetTime, OffsetDateTime> {
	private static final long serialVersionUID = -6923357693370390118L;

	public OffsetTimeConverter(Converter<OffsetDateTime> offsetDateTimeConverter) {
		super(offsetDateTimeConverter);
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

		return wrappedConverter.convertObject(value).toOffsetTime();
	}

	@Override
	public String convertString(OffsetTime value) {
		if (value == null) {
			return null;
		}
		return value.toString();
	}
}
