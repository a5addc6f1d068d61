package com.velralio.nsp.common.converter;

import com.velralio.nsp.common.util.CommonUtils;
import org.apache.commons.lang3.ObjectUtils;

import java.sql.Time;
import java.util.Date;

/**
 * Converts values to Time through the wrapped Date converter, which also formats them.
 */
public class TimeConverter extends AbstractConverter<Time> {
	private static final long serialVersionUID = -4637812391730187296L;

	private final Converter<Date> dateConverter;

	public TimeConverter(Converter<Date> dateConverter) {
		this.dateConverter = dateConverter;
	}

	@Override
	public Time convertObject(Object value) {
		if (CommonUtils.isEmpty(value)) {
			return getDefaultValue();
		}

		if (value instanceof Time) {
			return (Time) value;
		}

		return new Time(dateConverter.convertObject(value).getTime());
	}

	@Override
	public String convertString(Time value) {
		if (value == null) {
			return null;
		}
		return dateConverter.convertString(value);
	}

	@Override
	public boolean equals(Object obj) {
		if (!super.equals(obj)) {
			return false;
		}
		final TimeConverter con = CommonUtils.cast(obj);
		if (!ObjectUtils.equals(getDefaultValue(), con.getDefaultValue())) {
			return false;
		}
		return ObjectUtils.equals(dateConverter, con.dateConverter);
	}

	@Override
	public int hashCode() {
		return getClass().getName().hashCode();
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
