package com.velralio.nsp.common.converter;

import com.velralio.nsp.common.util.CommonUtils;

/**
 * What Converters hands out for a class without a converter of its own: values of that class
 * pass through unchanged, and anything else cannot be converted.
 */
public class DefaultConverter<T> extends AbstractConverter<T> {
	private static final long serialVersionUID = 4709213517839286514L;

	private final Class<T> clazz;

	public DefaultConverter(Class<T> clazz) {
		this.clazz = clazz;
	}

	@Override
	public T convertObject(Object value) {
		if (value == null) {
			return getDefaultValue();
		}
		if (clazz.isInstance(value)) {
			return CommonUtils.cast(value);
		}
		throw new UnsupportedOperationException("Cannot convert " + value.getClass().getName() + " to "
				+ clazz.getName());
	}

	@Override
	public String convertString(T value) {
		if (value == null) {
			return null;
		}
		return value.toString();
	}

	@Override
	public boolean equals(Object obj) {
		if (!super.equals(obj)) {
			return false;
		}
		final DefaultConverter<?> con = CommonUtils.cast(obj);
		return clazz == con.clazz;
	}

	@Override
	public T copy(Object obj) {
		return convertObject(obj);
	}
}
