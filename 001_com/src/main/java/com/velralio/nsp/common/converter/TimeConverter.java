package com.velralio.nsp.common.converter;

import com.velralio.nsp.common.util.CommonUtils;

import java.sql.Time;
import java.util.Date;

/**
 * Converts values to Time through the wrapped Date converter, which also formats them.
 */
public class TimeConverter extends AbstractWrappingConverter<Time, Date> {
	private static final long serialVersionUID = -4637812391730187296L;

	public TimeConverter(Converter<Date> dateConverter) {
		super(dateConverter);
	}

	@Override
	public Time convertObject(Object value) {
		if (CommonUtils.isEmpty(value)) {
			return getDefaultValue();
		}

		if (value instanceof Time) {
			return (Time) value;
		}

		return new Time(wrappedConverter.convertObject(value).getTime());
	}

	@Override
	public String convertString(Time value) {
		if (value == null) {
			return null;
		}
		return wrappedConverter.convertString(value);
	}

	/**
	 * Cloned so the caller gets its own value even when the input was returned as is.
	 */
	@Override
	public Time copy(Object obj) {
		if (obj == null) {
			return null;
		}
		return (Time) convertObject(obj).clone();
	}
}
