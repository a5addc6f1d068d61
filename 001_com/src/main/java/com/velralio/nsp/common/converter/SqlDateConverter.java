package com.velralio.nsp.common.converter;

import com.velralio.nsp.common.util.CommonUtils;

import java.util.Date;

/**
 * Converts values to java.sql.Date through the wrapped Date converter, which also formats them.
 */
public class SqlDateConverter extends AbstractWrappingConverter<java.sql.Date, Date> {
	private static final long serialVersionUID = 5572815120467305722L;

	public SqlDateConverter(Converter<Date> dateConverter) {
		super(dateConverter);
	}

	@Override
	public java.sql.Date convertObject(Object value) {
		if (CommonUtils.isEmpty(value)) {
			return getDefaultValue();
		}

		if (value instanceof java.sql.Date) {
			return (java.sql.Date) value;
		}

		return new java.sql.Date(wrappedConverter.convertObject(value).getTime());
	}

	@Override
	public String convertString(java.sql.Date value) {
		if (value == null) {
			return null;
		}
		return wrappedConverter.convertString(value);
	}

	/**
	 * Cloned so the caller gets its own value even when the input was returned as is.
	 */
	@Override
	public java.sql.Date copy(Object obj) {
		if (obj == null) {
			return null;
		}
		return (java.sql.Date) convertObject(obj).clone();
	}
}
