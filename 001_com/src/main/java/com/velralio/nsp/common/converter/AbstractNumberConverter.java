package com.velralio.nsp.common.converter;

import java.text.NumberFormat;
import java.text.ParseException;

/**
 * Base of the number converters. Without a NumberFormat, subclasses use the wrapper classes'
 * valueOf and toString.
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
}
