package com.velralio.nsp.common.converter;

import com.velralio.nsp.common.util.CommonUtils;

/**
 * Converts values to a constant of the enum. A constant of an EnumConvertable enum is found by its
 * value (or the value's text) and written as that value; other constants by their name.
 */
public class EnumConverter<E extends Enum<E>> extends AbstractConverter<E> {
	private static final long serialVersionUID = -1530848632536651427L;

	private final Class<E> enumClass;

	public EnumConverter(Class<E> enumClass) {
		this.enumClass = enumClass;
	}

	@Override
	public E convertObject(Object value) {
		if (CommonUtils.isEmpty(value)) {
			return getDefaultValue();
		}

		if (enumClass.isInstance(value)) {
			return enumClass.cast(value);
		}

		final String text = value.toString().trim();
		if (EnumConvertable.class.isAssignableFrom(enumClass)) {
			for (E e : enumClass.getEnumConstants()) {
				final Object enumValue = ((EnumConvertable<?>) e).getValue();
				if (value.equals(enumValue) || text.equals(String.valueOf(enumValue))) {
					return e;
				}
			}
		}

		// Throws IllegalArgumentException when no constant has that name.
		return Enum.valueOf(enumClass, text);
	}

	@Override
	public String convertString(E value) {
		if (value == null) {
			return null;
		}

		if (value instanceof EnumConvertable) {
			return String.valueOf(((EnumConvertable<?>) value).getValue());
		}
		return value.name();
	}

	@Override
	public boolean equals(Object obj) {
		if (!super.equals(obj)) {
			return false;
		}
		final EnumConverter<?> con = CommonUtils.cast(obj);
		return enumClass == con.enumClass;
	}

	@Override
	public E copy(Object obj) {
		return convertObject(obj);
	}
}
