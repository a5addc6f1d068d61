package com.velralio.nsp.common.converter;

import java.text.NumberFormat;
import java.text.ParseException;

import org.apache.commons.lang3.ObjectUtils;

/**
 * Base of the number converters. Without a NumberFormat, subclasses use the wrapper classes'
 * valueOf and toString. Number converters of the same class with the same default value are equal.
 */
public abstract class AbstractNumberConverter<T extends Number> extends AbstractConverter<T> {
	private static final long serialVersionUID = 2846283594337458147L;

	private NumberFormat numberFormat = null;

	public NumberFormat getNumberFormat() {
		return numberFormat;
	}

	public void setNumberFormat(NumberFormat numberFormat) {
		this.numberFormat = numberFormat;
	}

	/**
	 * Parses with the NumberFormat; text it cannot read throws NumberFormatException, as valueOf
	 * does.
	 */
	protected Number parse(String value) {
		try {
			synchronized (numberFormat) {
				return numberFormat.parse(value);
			}
		} catch (ParseException e) {
			NumberFormatException ex = new NumberFormatException("Unparseable number: \"" + value + "\"");
			ex.initCause(e);
			throw ex;
		}
	}

	protected String format(Number value) {
		synchronized (numberFormat) {
			return numberFormat.format(value);
		}
	}

	@Override
	public String convertString(T value) {
		if (value == null) {
			return null;
		}

		if (getNumberFormat() == null) {
			return value.toString();
		} else {
			return format(value);
		}
	}

	@Override
	public boolean equals(Object obj) {
		if (!super.equals(obj)) {
			return false;
		}
		final AbstractNumberConverter<?> con = (AbstractNumberConverter<?>) obj;
		return ObjectUtils.equals(getDefaultValue(), con.getDefaultValue());
	}

	@Override
	public T copy(Object obj) {
		if (obj == null) {
			return null;
		}

		return convertObject(obj);
	}
}
