/*
 * Returns Number values unchanged and converts any other non-null value by handing it to a
 * Converters registry with BigDecimal as the target type. convertString looks up the converter
 * registered for the value's own class and prints with it, falling back to toString when the
 * lookup gives a NumberConverter.
 */
package com.velralio.nsp.common.converter;

import com.velralio.nsp.common.util.CommonUtils;
import org.apache.commons.lang3.ObjectUtils;

import java.math.BigDecimal;

public class NumberConverter extends AbstractConverter<Number> {
	private static final long serialVersionUID = -7755839975092182747L;

	/**
	 * Must be set by the constructor or setConverters before a non-Number value or any non-null
	 * print reaches this converter, since both paths call into it.
	 */
	private Converters converters;

	public NumberConverter() {
		super();
	}

	public NumberConverter(Converters converters) {
		super();
		this.converters = converters;
	}

	protected void setConverters(Converters converters) {
		this.converters = converters;
	}

	@Override
	public Number convertObject(Object value) {
		// Only null falls back to the default here, so an empty string is handed to the registry's
		// BigDecimal conversion.
		if (value == null) {
			return getDefaultValue();
		}

		if (value instanceof Number) {
			return (Number) value;
		}

		return converters.convertObject(value, BigDecimal.class);
	}

	@Override
	public String convertString(Number value) {
		if (value == null) {
			return null;
		}
		final Converter<Number> converter = CommonUtils.cast(converters.getConverter(value.getClass()));
		// A class with no converter of its own (AtomicLong) would come back here: its text is its toString.
		return converter instanceof NumberConverter ? value.toString() : converter.convertString(value);
	}

	@Override
	public boolean equals(Object obj) {
		if (!super.equals(obj)) {
			return false;
		}
		if (!(obj instanceof NumberConverter)) {
			return false;
		}
		final NumberConverter con = CommonUtils.cast(obj);
		if (!ObjectUtils.equals(getDefaultValue(), con.getDefaultValue())) {
			return false;
		}
		return true;
	}

	@Override
	public int hashCode() {
		return getClass().getName().hashCode();
	}

	@Override
	public Number copy(Object obj) {
		if (obj == null) {
			return null;
		}

		return convertObject(obj);
	}

}
