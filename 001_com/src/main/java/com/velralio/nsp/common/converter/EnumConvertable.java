/*
 * Lets a type expose a single value of type T through getValue.
 */
package com.velralio.nsp.common.converter;

public interface EnumConvertable<T> {
	T getValue();
}
