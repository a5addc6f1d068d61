/*
 * Checks Boolean first, then numbers by kind, then the trimmed toString text against fixed true
 * and false lists; text matching neither list throws, so the string "2" fails while the number 2
 * gives true.
 */
package com.velralio.nsp.common.converter;

import java.math.BigDecimal;

import com.velralio.nsp.common.util.CommonUtils;
import org.apache.commons.lang3.ObjectUtils;

/**
 * Converts values to Boolean: numbers are true when not 0, and "1" or "true" (any case) is true.
 * Booleans are written as the given true and false texts.
 */
public class BooleanConverter extends AbstractConverter<Boolean> {
	private static final long serialVersionUID = 3310566468233467313L;

	private static final String[] TRUE_TEXTS = { "1", "true" };
	private static final String[] FALSE_TEXTS = { "0", "false" };

	/**
	 * Output texts only: parsing always uses TRUE_TEXTS and FALSE_TEXTS, so a converter built with
	 * "Y" and "N" writes "Y" but throws when reading it back.
	 */
	private String trueString = "1";
	private String falseString = "0";

	public BooleanConverter() {
		super();
	}

	public BooleanConverter(String trueString, String falseString) {
		super();
		this.trueString = trueString;
		this.falseString = falseString;
	}

	@Override
	public Boolean convertObject(Object value) {
		if (CommonUtils.isEmpty(value)) {
			return getDefaultValue();
		}

		if (value instanceof Boolean) {
			return (Boolean) value;
		}

		// Integer numbers are compared with 0; other numbers with 0.0.
		if (value instanceof Number) {
			if (value instanceof Double || value instanceof Float) {
				return ((Number) value).doubleValue() != 0;
			}
			if (value instanceof BigDecimal) {
				// signum ignores scale, so 0.00 gives false.
				return ((BigDecimal) value).signum() != 0;
			}
			return ((Number) value).longValue() != 0;
		}

		// Trimmed before matching, so " TRUE " gives true.
		final String text = value.toString().trim();
		for (String t : TRUE_TEXTS) {
			if (t.equalsIgnoreCase(text)) {
				return Boolean.TRUE;
			}
		}
		for (String f : FALSE_TEXTS) {
			if (f.equalsIgnoreCase(text)) {
				return Boolean.FALSE;
			}
		}
		throw new IllegalArgumentException("Cannot convert to Boolean: \"" + text + "\"");
	}

	@Override
	public String convertString(Boolean value) {
		if (value == null) {
			return null;
		}

		if (value) {
			return trueString;
		} else {
			return falseString;
		}
	}

	@Override
	public boolean equals(Object obj) {
		if (!super.equals(obj)) {
			return false;
		}
		final BooleanConverter con = CommonUtils.cast(obj);
		// Default value and both output texts must match, so converters that write differently are
		// unequal even though they read alike.
		if (!ObjectUtils.equals(getDefaultValue(), con.getDefaultValue())) {
			return false;
		}
		if (!ObjectUtils.equals(trueString, con.trueString)) {
			return false;
		}
		return ObjectUtils.equals(falseString, con.falseString);
	}

	@Override
	public Boolean copy(Object obj) {
		if (obj == null) {
			return null;
		}

		// Boolean is immutable, so the converted value itself serves as the copy.
		return convertObject(obj);
	}
}
