package com.velralio.nsp.common.converter;

import com.velralio.nsp.common.util.CommonUtils;
import org.apache.commons.lang3.ObjectUtils;

import java.sql.Timestamp;
import java.util.Date;

/**
 * Converts values to Timestamp through the wrapped Date converter, which also formats them.
 */
public class TimestampConverter extends AbstractConverter<Timestamp> {
	private static final long serialVersionUID = 1771024452330927113L;

	private final Converter<Date> dateConverter;

	public TimestampConverter(Converter<Date> dateConverter) {
		this.dateConverter = dateConverter;
	}

	@Override
	public Timestamp convertObject(Object value) {
		if (CommonUtils.isEmpty(value)) {
			return getDefaultValue();
		}

		if (value instanceof Timestamp) {
			return (Timestamp) value;
		}

		return new Timestamp(dateConverter.convertObject(value).getTime());
	}

	@Override
	public String convertString(Timestamp value) {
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
		final TimestampConverter con = CommonUtils.cast(obj);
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
	public Timestamp copy(Object obj) {
		if (obj == null) {
			return null;
		}
		return (Timestamp) convertObject(obj).clone();
	}
}
