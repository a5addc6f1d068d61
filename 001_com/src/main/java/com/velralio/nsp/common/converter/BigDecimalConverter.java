/*
 * Converts values to BigDecimal by checking the input's type in turn: BigDecimal is returned as
 * is, text is trimmed and parsed, other numbers and booleans map directly, and other objects are
 * parsed from their toString text. Without a NumberFormat, the string constructor parses, so "abc"
 * throws NumberFormatException.
 */
package com.velralio.nsp.common.converter;

import com.velralio.nsp.common.util.CommonUtils;

import java.math.BigDecimal;
import java.math.BigInteger;

public class BigDecimalConverter extends AbstractNumberConverter<BigDecimal> {
	private static final long serialVersionUID = -4016913066128401213L;

	public BigDecimalConverter() {
		super();
	}

	@Override
	public BigDecimal convertObject(Object value) {
		if (CommonUtils.isEmpty(value)) {
			return getDefaultValue();
		}

		if (value instanceof BigDecimal) {
			return (BigDecimal) value;
		}

		if (value instanceof String) {
			return convert(((String) value).trim());
		}

		if (value instanceof BigInteger) {
			return new BigDecimal((BigInteger) value);
		}

		// Floating point numbers go through their decimal text, so 0.1F gives 0.1.
		if (value instanceof Float || value instanceof Double) {
			return new BigDecimal(value.toString());
		}

		if (value instanceof Number) {
			// Integer, Long, Short and other integral numbers go through longValue, e.g. 42 gives
			// 42 with scale 0.
			return BigDecimal.valueOf(((Number) value).longValue());
		}

		if (value instanceof Boolean) {
			if ((Boolean) value) {
				return BigDecimal.ONE;
			} else {
				return BigDecimal.ZERO;
			}
		}

		return convert(value.toString());
	}

	private BigDecimal convert(String value) {
		if (getNumberFormat() == null) {
			return new BigDecimal(value);
		} else {
			// The Number from the format is rebuilt from its text, so a parsed Double 1.5 becomes
			// exactly 1.5.
			return new BigDecimal(parse(value).toString());
		}
	}

	/**
	 * Written without an exponent, e.g. 1E+3 gives "1000".
	 */
	@Override
	public String convertString(BigDecimal value) {
		if (value == null) {
			return null;
		}

		if (getNumberFormat() == null) {
			return value.toPlainString();
		} else {
			return format(value);
		}
	}
}
