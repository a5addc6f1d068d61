package com.velralio.nsp.common.converter;

import com.velralio.nsp.common.util.CommonUtils;

import java.lang.reflect.Array;
import java.util.Collection;

/**
 * Converts an array or a collection element by element with the unit converter; any other value
 * becomes a one-element array.
 *
 * @param <A> The array type.
 * @param <U> The element type.
 */
public abstract class AbstractArrayConverter<A, U> extends AbstractWrappingConverter<A, U> {
	private static final long serialVersionUID = -2291764000958683536L;

	/** Joins the elements in convertString. */
	protected static final String SEPARATOR = ",";

	protected AbstractArrayConverter(Converter<U> unitConverter) {
		super(unitConverter);
	}

	protected abstract A newArrayInstance(int size);

	/**
	 * Stores the element as it is; converters of primitive arrays replace null.
	 */
	protected void setArray(A array, int i, U value) {
		Array.set(array, i, value);
	}

	@Override
	public A convertObject(Object value) {
		// Empty text gives the default value; an empty array or collection gives an empty array.
		if (value == null || "".equals(value)) {
			return getDefaultValue();
		}

		if (value.getClass().isArray()) {
			final int size = Array.getLength(value);
			final A result = newArrayInstance(size);
			for (int i = 0; i < size; i++) {
				setArray(result, i, wrappedConverter.convertObject(Array.get(value, i)));
			}
			return result;
		}

		if (value instanceof Collection<?>) {
			final Collection<?> c = (Collection<?>) value;
			final A result = newArrayInstance(c.size());
			int i = 0;
			for (Object obj : c) {
				setArray(result, i++, wrappedConverter.convertObject(obj));
			}
			return result;
		}

		final A result = newArrayInstance(1);
		setArray(result, 0, wrappedConverter.convertObject(value));
		return result;
	}

	/**
	 * Joins the elements' text with commas, e.g. {1, 2} gives "1,2".
	 */
	@Override
	public String convertString(A value) {
		if (value == null) {
			return null;
		}
		final StringBuilder builder = new StringBuilder();
		final int size = Array.getLength(value);
		for (int i = 0; i < size; i++) {
			if (i > 0) {
				builder.append(SEPARATOR);
			}
			final U unit = CommonUtils.cast(Array.get(value, i));
			builder.append(CommonUtils.null2empty(wrappedConverter.convertString(unit)));
		}
		return builder.toString();
	}
}
