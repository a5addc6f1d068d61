/*
 * Turns values into Double: a Double comes back as is, other numbers are widened, true and false
 * become 1 and 0, byte arrays are read as big-endian doubles, and text (or any other value's
 * toString) is parsed. Text is trimmed first, so " 2.5 " gives 2.5.
 */
package com.velralio.nsp.common.converter;

import com.velralio.nsp.common.util.CommonUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class DoubleConverter extends AbstractNumberConverter<Double> {
	private static final long serialVersionUID = 2310757453167290566L;

	protected static final Double ZERO = 0D;
	protected static final Double ONE = 1D;

	public DoubleConverter() {
		super();
	}

	@Override
	public Double convertObject(Object value) {
		if (CommonUtils.isEmpty(value)) {
			return getDefaultValue();
		}

		if (value instanceof Double) {
			return (Double) value;
		}

		// Checked before the general Number branch, and only here is the text trimmed; the
		// toString fallback below is parsed untrimmed.
		if (value instanceof String) {
			return convert(((String) value).trim());
		}

		if (value instanceof Number) {
			return ((Number) value).doubleValue();
		}

		if (value instanceof Boolean) {
			if ((Boolean) value) {
				return ONE;
			} else {
				return ZERO;
			}
		}

		if (value instanceof byte[]) {
			return toDouble((byte[]) value);
		}

		return convert(value.toString());
	}

	private Double convert(String value) {
		// With no number format set, Double.valueOf is used, which throws NumberFormatException on
		// text such as "abc".
		if (getNumberFormat() == null) {
			return Double.valueOf(value);
		} else {
			return parse(value).doubleValue();
		}

	}

	/**
	 * Reads the first eight bytes as a big-endian double.
	 */
	public static double toDouble(byte[] bytes) {
		// Fewer than eight bytes makes getDouble throw BufferUnderflowException.
		ByteBuffer keyBuffer = ByteBuffer.wrap(bytes);
		keyBuffer.order(ByteOrder.BIG_ENDIAN);
		return keyBuffer.getDouble();
	}
}
