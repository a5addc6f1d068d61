package com.velralio.nsp.common.converter;

import java.io.Serializable;
import java.sql.Connection;

/**
 * Base of the converters: holds the default value returned for null or empty input.
 */
public abstract class AbstractConverter<T> implements Converter<T>, Serializable {
	private static final long serialVersionUID = -3004913645734431842L;

	private T defaultValue = null;

	public T getDefaultValue() {
		return defaultValue;
	}

	public void setDefaultValue(T defaultValue) {
		this.defaultValue = defaultValue;
	}

	@Override
	public T convertObject(Object value, Connection conn) {
		return convertObject(value);
	}

	/**
	 * Converters of the same class are equal; subclasses compare their settings after this.
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj == this) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		return getClass() == obj.getClass();
	}

	@Override
	public int hashCode() {
		return getClass().getName().hashCode();
	}
}
