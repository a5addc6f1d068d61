package com.velralio.nsp.common.converter;

/**
 * @param <T> The type of value.
 */
public interface NewValue<T> {
	/**
	 * Produces a value of type T when called.
	 */
	T newValue();
}
