/*
 * Returns text unchanged and other values as their toString, with null giving the default value;
 * copy returns null for null instead.
 */
package com.velralio.nsp.common.converter;

/**
 * Converts values to text with toString; null gives the default value.
 */
public class StringConverter extends AbstractConverter<String> {
	private static final long serialVersionUID = -6386025311958462097L;

	public StringConverter() {
		super();
	}

	@Override
	public String convertObject(Object value) {
		if (value == null) {
			return getDefaultValue();
		}

		if (value instanceof String) {
			return (String) value;
		}

		return value.toString();
	}

	@Override
	public String convertString(String value) {
		// Text already is the written form, so it goes out as is.
		return value;
	}

	@Override
	public String copy(Object obj) {
		if (obj == null) {
			return null;
		}

		return convertObject(obj);
	}
}
