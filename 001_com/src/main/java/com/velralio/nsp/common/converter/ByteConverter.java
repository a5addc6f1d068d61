/*
 * Converts values to Byte by input type: Byte as is, trimmed text parsed, other numbers narrowed,
 * booleans to ONE or ZERO, other objects parsed from toString.
 */
package com.velralio.nsp.common.converter;

import com.velralio.nsp.common.util.CommonUtils;

public class ByteConverter extends AbstractNumberConverter<Byte> {
	private static final long serialVersionUID = 6059913934418012840L;

	protected static final Byte ZERO = 0;
	protected static final Byte ONE = 1;

	public ByteConverter() {
		super();
	}

	@Override
	public Byte convertObject(Object value) {
		if (CommonUtils.isEmpty(value)) {
			return getDefaultValue();
		}

		if (value instanceof Byte) {
			return (Byte) value;
		}

		if (value instanceof String) {
			return convert(((String) value).trim());
		}

		// Other numbers are narrowed with byteValue, keeping the low 8 bits.
		if (value instanceof Number) {
			return ((Number) value).byteValue();
		}

		if (value instanceof Boolean) {
			if ((Boolean) value) {
				return ONE;
			} else {
				return ZERO;
			}
		}

		// The first byte of an array.
		if (value instanceof byte[]) {
			return ((byte[]) value)[0];
		}

		return convert(value.toString());
	}

	private Byte convert(String value) {
		if (getNumberFormat() == null) {
			// Byte.valueOf rejects text outside -128 to 127, so "200" throws
			// NumberFormatException; with a NumberFormat, the parsed 200 is narrowed by byteValue
			// to -56.
			return Byte.valueOf(value);
		} else {
			getNumberFormat().setParseIntegerOnly(true);
			return parse(value).byteValue();
		}

	}
}
