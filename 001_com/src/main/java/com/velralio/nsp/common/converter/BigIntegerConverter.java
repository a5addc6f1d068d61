/*
 * Converts values to BigInteger in the same type order as the decimal converter; non-integral
 * numbers lose their fraction toward zero, and booleans become 1 or 0.
 */
package com.velralio.nsp.common.converter;

import com.velralio.nsp.common.util.CommonUtils;

import java.math.BigDecimal;
import java.math.BigInteger;

public class BigIntegerConverter extends AbstractNumberConverter<BigInteger> {
	private static final long serialVersionUID = 8857427780290375385L;

	public BigIntegerConverter() {
		super();
	}

	@Override
	public BigInteger convertObject(Object value) {
		if (CommonUtils.isEmpty(value)) {
			return getDefaultValue();
		}

		if (value instanceof BigInteger) {
			return (BigInteger) value;
		}

		if (value instanceof String) {
			return convert(((String) value).trim());
		}

		// Fractions are dropped, e.g. 2.5 gives 2.
		if (value instanceof BigDecimal) {
			return ((BigDecimal) value).toBigInteger();
		}

		if (value instanceof Float || value instanceof Double) {
			// Float and Double pass through their decimal text and truncate toward zero, so -2.9D
			// gives -2.
			return new BigDecimal(value.toString()).toBigInteger();
		}

		if (value instanceof Number) {
			return BigInteger.valueOf(((Number) value).longValue());
		}

		if (value instanceof Boolean) {
			if ((Boolean) value) {
				return BigInteger.ONE;
			} else {
				return BigInteger.ZERO;
			}
		}

		// A byte array is read as a big-endian two's-complement number.
		if (value instanceof byte[]) {
			return new BigInteger((byte[]) value);
		}

		return convert(value.toString());
	}

	private BigInteger convert(String value) {
		if (getNumberFormat() == null) {
			return new BigInteger(value);
		} else {
			// Set on the shared format before parsing, so "12.7" parses as 12; the setting stays
			// on the format for later calls of any converter holding it.
			getNumberFormat().setParseIntegerOnly(true);
			return new BigDecimal(parse(value).toString()).toBigInteger();
		}
	}
}
