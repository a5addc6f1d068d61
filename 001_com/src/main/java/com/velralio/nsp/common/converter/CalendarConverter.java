package com.velralio.nsp.common.converter;

import com.velralio.nsp.common.util.CommonUtils;

import java.util.Calendar;
import java.util.Date;

/**
 * Converts values to Calendar through the wrapped Date converter, which also formats them.
 */
public class CalendarConverter extends AbstractWrappingConverter<Calendar, Date> {
	private static final long serialVersionUID = 3898123532290413727L;

	public CalendarConverter(Converter<Date> dateConverter) {
		super(dateConverter);
	}

	@Override
	public Calendar convertObject(Object value) {
		if (CommonUtils.isEmpty(value)) {
			return getDefaultValue();
		}

		if (value instanceof Calendar) {
			return (Calendar) value;
		}

		final Calendar calendar = Calendar.getInstance();
		calendar.setTime(wrappedConverter.convertObject(value));
		return calendar;
	}

	@Override
	public String convertString(Calendar value) {
		if (value == null) {
			return null;
		}
		return wrappedConverter.convertString(value.getTime());
	}

	/**
	 * Cloned so the caller gets its own Calendar even when the input was returned as is.
	 */
	@Override
	public Calendar copy(Object obj) {
		if (obj == null) {
			return null;
		}
		final Calendar calendar = convertObject(obj);
		return calendar == null ? null : (Calendar) calendar.clone();
	}
}
