/*
 * Converts assorted inputs to Long and prints Long values as text. Strings are trimmed and parsed,
 * other numbers narrowed with longValue, booleans mapped to 1 or 0 and byte arrays decoded, with
 * the inherited number format used when one is set.
 */
package com.velralio.nsp.common.converter;

import com.velralio.nsp.common.util.CommonUtils;
import org.apache.commons.lang3.ObjectUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class LongConverter extends AbstractNumberConverter<Long> {
	private static final long serialVersionUID = 1528710143236683674L;

	/**
	 * getDefaultValue and setDefaultValue are overridden to use this field, so the result for
	 * empty input in convertObject and the equality check both come from here.
	 */
	private Long defaultValue = null;

	private static final Long ZERO = 0L;
	private static final Long ONE = 1L;

	public LongConverter() {
		super();
	}

	@Override
	public Long convertObject(Object value) {
		if (CommonUtils.isEmpty(value)) {
			return getDefaultValue();
		}

		if (value instanceof Long) {
			return (Long) value;
		}

		if (value instanceof String) {
			return convert(((String) value).trim());
		}

		if (value instanceof Number) {
			return ((Number) value).longValue();
		}

		if (value instanceof Boolean) {
			if ((Boolean) value) {
				return ONE;
			} else {
				return ZERO;
			}
		}

		if (value instanceof byte[]) {
			return toLong((byte[]) value);
		}

		return convert(value.toString());
	}

	private Long convert(String value) {
		if (getNumberFormat() == null) {
			return Long.valueOf(value);
		} else {
			// Integer-only parsing makes a NumberFormat stop at the decimal separator, so "3.9"
			// gives 3; the flag stays set on the shared format afterwards.
			getNumberFormat().setParseIntegerOnly(true);
			return parse(value).longValue();
		}

	}

	@Override
	public String convertString(Long value) {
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
	 * Decodes the first eight bytes as a big-endian long; extra bytes are ignored, and fewer than
	 * eight make ByteBuffer throw BufferUnderflowException.
	 */
	public static long toLong(byte[] bytes) {
		ByteBuffer keyBuffer = ByteBuffer.wrap(bytes);
		keyBuffer.order(ByteOrder.BIG_ENDIAN);
		return keyBuffer.getLong();
	}

	@Override
	public Long getDefaultValue() {
		return defaultValue;
	}

	@Override
	public void setDefaultValue(Long value) {
		this.defaultValue = value;
	}

	@Override
	public boolean equals(Object obj) {
		if (!super.equals(obj)) {
			return false;
		}
		if (!(obj instanceof LongConverter)) {
			return false;
		}
		final LongConverter con = CommonUtils.cast(obj);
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
	public Long copy(Object obj) {
		if (obj == null) {
			return null;
		}

		return convertObject(obj);
	}
}
