package com.velralio.nsp.common.converter;

import com.velralio.nsp.common.util.CommonUtils;

import java.sql.Timestamp;
import java.util.Date;

/**
 * Converts values to Timestamp through the wrapped Date converter, which also formats them.
 */
public class TimestampConverter extends AbstractWrappingConverter<Timestamp, Date> {
	private static final long serialVersionUID = 1771024452330927113L;

	public TimestampConverter(Converter<Date> dateConverter) {
		super(dateConverter);
	}

	@Override
	public Timestamp convertObject(Object value) {
		if (CommonUtils.isEmpty(value)) {
			return getDefaultValue();
		}

		if (value instanceof Timestamp) {
			return (Timestamp) value;
		}

		return new Timestamp(wrappedConverter.convertObject(value).getTime());
	}

	@Override
	public String convertString(Timestamp value) {
		if (value == null) {
			return null;
		}
		return wrappedConverter.convertString(value);
	}

	/**
	 * Cloned so the caller gets its own value even when the input was returned as is.
	 */
	@Override
	public Timestamp copy(Object obj) {
		if (obj == null) {
			return null;
		}
		return (Timestamp) convertObject(obj).clone();
	}
}
