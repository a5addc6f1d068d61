/*
 * Converts assorted inputs to Float and prints Float values as text. convertObject dispatches by
 * runtime type: strings are trimmed and parsed, other numbers are narrowed with floatValue,
 * booleans become 1 or 0, byte arrays are decoded, and anything else goes through its toString
 * text. Parsing and printing use the inherited number format when one is set, and Float's own
 * valueOf and toString otherwise.
 */
package com.velralio.nsp.common.converter;

import com.velralio.nsp.common.util.CommonUtils;
import org.apache.commons.lang3.ObjectUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class FloatConverter extends AbstractNumberConverter<Float> {
	private static final long serialVersionUID = -1020330152422724190L;

	protected static final Float ZERO = 0F;
	protected static final Float ONE = 1F;

	public FloatConverter() {
		super();
	}

	@Override
	public Float convertObject(Object value) {
		if (CommonUtils.isEmpty(value)) {
			return getDefaultValue();
		}

		if (value instanceof Float) {
			return (Float) value;
		}

		if (value instanceof String) {
			return convert(((String) value).trim());
		}

		if (value instanceof Number) {
			return ((Number) value).floatValue();
		}

		if (value instanceof Boolean) {
			if ((Boolean) value) {
				return ONE;
			} else {
				return ZERO;
			}
		}

		if (value instanceof byte[]) {
			return toFloat((byte[]) value);
		}

		return convert(value.toString());
	}

	private Float convert(String value) {
		if (getNumberFormat() == null) {
			return Float.valueOf(value);
		} else {
			return parse(value).floatValue();
		}

	}

	@Override
	public String convertString(Float value) {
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
	 * Reads the first four bytes as a big-endian IEEE 754 float; extra bytes are ignored, and
	 * fewer than four make ByteBuffer throw BufferUnderflowException.
	 */
	public static float toFloat(byte[] bytes) {
		ByteBuffer keyBuffer = ByteBuffer.wrap(bytes);
		keyBuffer.order(ByteOrder.BIG_ENDIAN);
		return keyBuffer.getFloat();
	}

	@Override
	public boolean equals(Object obj) {
		if (!super.equals(obj)) {
			return false;
		}
		if (!(obj instanceof FloatConverter)) {
			return false;
		}
		final FloatConverter con = CommonUtils.cast(obj);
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
	public Float copy(Object obj) {
		if (obj == null) {
			return null;
		}

		return convertObject(obj);
	}
}
