package com.velralio.nsp.common.converter;

import com.velralio.nsp.common.util.CommonUtils;

import java.util.Locale;

/**
 * Converts text such as "en_US" or "ja-JP" to one of the available locales; unknown text gives
 * null.
 */
public class LocaleConverter extends AbstractConverter<Locale> {
	private static final long serialVersionUID = -2718911593412853066L;

	public LocaleConverter() {
		super();
	}

	@Override
	public Locale convertObject(Object value) {
		if (CommonUtils.isEmpty(value)) {
			return getDefaultValue();
		}

		if (value instanceof Locale) {
			return (Locale) value;
		}

		return CommonUtils.getLocale(value.toString().trim());
	}

	@Override
	public String convertString(Locale value) {
		if (value == null) {
			return null;
		}
		return value.toString();
	}

	@Override
	public Locale copy(Object obj) {
		if (obj == null) {
			return null;
		}

		return convertObject(obj);
	}
}
