package com.velralio.nsp.common.converter;

import com.velralio.nsp.common.util.CommonUtils;
import org.apache.commons.lang3.ObjectUtils;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.ZonedDateTime;

import org.joda.time.DateTime;

/**
 * Converts values to LocalDate: text through the wrapped Joda DateTime converter, keeping its
 * date. Written as "yyyy-MM-dd".
 */
public class LocalDateConverter extends AbstractConverter<LocalDate> {
	private static final long serialVersionUID = 6330957245862780478L;

	private final Converter<DateTime> dateTimeConverter;

	public LocalDateConverter(Converter<DateTime> dateTimeConverter) {
		this.dateTimeConverter = dateTimeConverter;
	}

	@Override
	public LocalDate convertObject(Object value) {
		if (CommonUtils.isEmpty(value)) {
			return getDefaultValue();
		}

		if (value instanceof LocalDate) {
			return (LocalDate) value;
		}

		if (value instanceof java.sql.Date) {
			return ((java.sql.Date) value).toLocalDate();
		}

		if (value instanceof LocalDateTime) {
			return ((LocalDateTime) value).toLocalDate();
		}

		if (value instanceof ZonedDateTime) {
			return ((ZonedDateTime) value).toLocalDate();
		}

		if (value instanceof OffsetDateTime) {
			return ((OffsetDateTime) value).toLocalDate();
		}

		final DateTime dateTime = dateTimeConverter.convertObject(value);
		return LocalDate.of(dateTime.getYear(), dateTime.getMonthOfYear(), dateTime.getDayOfMonth());
	}

	@Override
	public String convertString(LocalDate value) {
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
		final LocalDateConverter con = CommonUtils.cast(obj);
		if (!ObjectUtils.equals(getDefaultValue(), con.getDefaultValue())) {
			return false;
		}
		return ObjectUtils.equals(dateTimeConverter, con.dateTimeConverter);
	}

	@Override
	public int hashCode() {
		return getClass().getName().hashCode();
	}

	@Override
	public LocalDate copy(Object obj) {
		if (obj == null) {
			return null;
		}

		return convertObject(obj);
	}
}
