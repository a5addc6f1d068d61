package com.velralio.nsp.common.converter;

import java.sql.Connection;

/**
 * Converts values of any type to T and T back to text.
 *
 * @param <T> The type converted to.
 */
public interface Converter<T> {
	/**
	 * Converts the value to T; null or empty input gives the default value.
	 */
	T convertObject(Object value);

	/**
	 * Same as convertObject(Object), for values read through the given connection (e.g. a Blob).
	 */
	T convertObject(Object value, Connection conn);

	/**
	 * Converts the value to text; null gives null.
	 */
	String convertString(T value);

	/**
	 * Converts the value to T as a copy the caller may change.
	 */
	T copy(Object obj);
}
