package com.velralio.nsp.common.converter;

import com.velralio.nsp.common.util.CommonUtils;
import org.apache.commons.lang3.ObjectUtils;

import java.util.Date;

/**
 * Converts values to java.sql.Date through the wrapped Date converter, which also formats them.
 */
public class SqlDateConverter extends AbstractConverter<java.sql.Date> {
	private static final long serialVersionUID = 5572815120467305722L;

	private final Converter<Date> dateConverter;

	public SqlDateConverter(Converter<Date> dateConverter) {
		this.dateConverter = dateConverter;
	}

	@Override
	public java.sql.Date convertObject(Object value) {
		if (CommonUtils.isEmpty(value)) {
			return getDefaultValue();
		}

		if (value instanceof java.sql.Date) {
			return (java.sql.Date) value;
		}

		return new java.sql.Date(dateConverter.convertObject(value).getTime());
	}

	@Override
	public String convertString(java.sql.Date value) {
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
		final SqlDateConverter con = CommonUtils.cast(obj);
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
	public java.sql.Date copy(Object obj) {
		if (obj == null) {
			return null;
		}
		return (java.sql.Date) convertObject(obj).clone();
	}
}
