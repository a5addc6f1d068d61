/*
 * Converts assorted inputs to Integer and prints Integer values as text. Strings are trimmed and
 * parsed, other numbers narrowed, booleans mapped to 1 or 0 and byte arrays decoded, with the
 * inherited number format used for parsing and printing when one is set.
 */
package com.velralio.nsp.common.converter;

import com.velralio.nsp.common.util.CommonUtils;
import org.apache.commons.lang3.ObjectUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class IntegerConverter extends AbstractNumberConverter<Integer> {
	/**
	 * Serial version UID.
	 */
	private static final long serialVersionUID = -7561472272841065369L;

	protected static final Integer ZERO = 0;
	protected static final Integer ONE = 1;

	public IntegerConverter() {
		super();
	}

	@Override
	public Integer convertObject(Object value) {
		if (CommonUtils.isEmpty(value)) {
			return getDefaultValue();
		}

		if (value instanceof Integer) {
			return (Integer) value;
		}

		if (value instanceof String) {
			return convert(((String) value).trim());
		}

		// Wider numbers are narrowed with intValue, so a Double drops its fraction and a Long
		// above Integer.MAX_VALUE wraps around.
		if (value instanceof Number) {
			return ((Number) value).intValue();
		}

		if (value instanceof Boolean) {
			if ((Boolean) value) {
				return ONE;
			} else {
				return ZERO;
			}
		}

		if (value instanceof byte[]) {
			return toInt((byte[]) value);
		}

		return convert(value.toString());
	}

	private Integer convert(String value) {
		if (getNumberFormat() == null) {
			return Integer.valueOf(value);
		} else {
			// Integer-only parsing makes a NumberFormat stop at the decimal separator, so "12.7"
			// gives 12; the setting stays on the shared format object after this call.
			getNumberFormat().setParseIntegerOnly(true);
			return parse(value).intValue();
		}

	}

	@Override
	public String convertString(Integer value) {
		if (value == null) {
			return null;
		}

		if (getNumberFormat() == null) {
			return value.toString();
		} else {
			return format(value);
		}

	}

	/**
	 * Decodes the first four bytes as a big-endian int, so {0, 0, 1, 0} gives 256; fewer than four
	 * bytes make ByteBuffer throw BufferUnderflowException.
	 */
	public static int toInt(byte[] bytes) {
		ByteBuffer keyBuffer = ByteBuffer.wrap(bytes);
		keyBuffer.order(ByteOrder.BIG_ENDIAN);
		return keyBuffer.getInt();
	}

	@Override
	public boolean equals(Object obj) {
		if (!super.equals(obj)) {
			return false;
		}
		if (!(obj instanceof IntegerConverter)) {
			return false;
		}
		final IntegerConverter con = CommonUtils.cast(obj);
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
	public Integer copy(Object obj) {
		if (obj == null) {
			return null;
		}

		return convertObject(obj);
	}
}
