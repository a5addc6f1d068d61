package com.velralio.nsp.common.converter;

import com.velralio.nsp.common.util.CommonUtils;
import org.apache.commons.lang3.ObjectUtils;

import java.util.Calendar;
import java.util.Date;

/**
 * Converts values to Calendar through the wrapped Date converter, which also formats them.
 */
public class CalendarConverter extends AbstractConverter<Calendar> {
	private static final long serialVersionUID = 3898123532290413727L;

	private final Converter<Date> dateConverter;

	public CalendarConverter(Converter<Date> dateConverter) {
		this.dateConverter = dateConverter;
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
		calendar.setTime(dateConverter.convertObject(value));
		return calendar;
	}

	@Override
	public String convertString(Calendar value) {
		if (value == null) {
			return null;
		}
		return dateConverter.convertString(value.getTime());
	}

	@Override
	public boolean equals(Object obj) {
		if (!super.equals(obj)) {
			return false;
		}
		final CalendarConverter con = CommonUtils.cast(obj);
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
	 * Cloned so the caller gets its own Calendar even when the input was returned as is.
	 */
	@Override
	public Calendar copy(Object obj) {
		if (obj == null) {
			return null;
		}
		return (Calendar) convertObject(obj).clone();
	}
}
