package com.velralio.nsp.common.converter;

import com.velralio.nsp.common.util.CommonUtils;
import org.apache.commons.lang3.ObjectUtils;

/**
 * Base of the converters that read and write their values through another converter. Two are
 * equal when they are of the same class with the same default value and equal wrapped converters.
 *
 * @param <T> The type converted to.
 * @param <W> The type of the wrapped converter.
 */
public abstract class AbstractWrappingConverter<T, W> extends AbstractConverter<T> {
	private static final long serialVersionUID = 4417093718409166562L;

	protected final Converter<W> wrappedConverter;

	protected AbstractWrappingConverter(Converter<W> wrappedConverter) {
		this.wrappedConverter = wrappedConverter;
	}

	@Override
	public boolean equals(Object obj) {
		if (!super.equals(obj)) {
			return false;
		}
		final AbstractWrappingConverter<?, ?> con = CommonUtils.cast(obj);
		if (!ObjectUtils.equals(getDefaultValue(), con.getDefaultValue())) {
			return false;
		}
		return ObjectUtils.equals(wrappedConverter, con.wrappedConverter);
	}

	@Override
	public T copy(Object obj) {
		if (obj == null) {
			return null;
		}
		return convertObject(obj);
	}
}
