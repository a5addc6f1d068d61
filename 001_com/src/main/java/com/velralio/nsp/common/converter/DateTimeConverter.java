/*
 * Converts loosely typed values into Joda DateTime objects and prints them back as text.
 * convertObject routes a value through toDateTime, which picks a path by type and content, and
 * then through toUtc, which shifts the result to UTC only while the utc flag is set. Strings that
 * are not keywords or plain digits reach parseDate, which tries the parse formats in order, and
 * printing uses the first of those formats.
 */
package com.velralio.nsp.common.converter;

import com.velralio.nsp.common.util.CommonUtils;
import com.velralio.nsp.common.util.DateUtils;
import org.apache.commons.lang3.ObjectUtils;

import java.util.Arrays;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormatter;

public class DateTimeConverter extends AbstractConverter<DateTime> {
	private static final long serialVersionUID = 1L;
	private String format = null;

	private String[] parseFormats = null;

	private boolean utc = false;
	private static final Pattern numberPattern = Pattern.compile("[0-9]+");

	@Override
	public DateTime convertObject(Object value) {
		return toUtc(toDateTime(value));
	}

	private DateTime toDateTime(Object value) {
		if (CommonUtils.isEmpty(value)) {
			return getDefaultValue();
		}

		if (value instanceof DateTime) {
			return (DateTime) value;
		}

		if (value instanceof String) {
			// Lower-casing only serves the keyword and digit checks below, so "NOW" and "Sysdate"
			// both mean the current time; parseDate still receives the original-case text.
			final String lowerVal = ((String) value).toLowerCase();

			if ("now".equals(lowerVal)) {
				return new DateTime();
			}
			if (lowerVal.startsWith("current")) {
				return new DateTime();
			}
			if (lowerVal.startsWith("sys")) {
				return new DateTime();
			}
			// A quoted value skips the keyword and digit checks: the quotes are cut from the
			// original text and the rest goes straight to parseDate, so "'123'" is parsed with the
			// formats, not read as milliseconds.
			if (lowerVal.startsWith("'") && lowerVal.endsWith("'")) {
				final String val = CommonUtils.cast(value);
				return parseDate(val.substring(1, val.length() - 1));
			}

			final Matcher matcher = numberPattern.matcher(lowerVal);
			// An unsigned all-digit string is read as epoch milliseconds, so "0" gives the epoch
			// instant; a digit run too long for a long makes Long.parseLong throw
			// NumberFormatException.
			if (matcher.matches()) {
				Date date = new Date(Long.parseLong(lowerVal));
				return new DateTime(date);
			}
			return parseDate((String) value);
		}
		if (value instanceof Number) {
			Date date = new Date(((Number) value).longValue());
			return new DateTime(date);
		}
		if (value instanceof Date) {
			return new DateTime(value);
		}

		return parseDate(value.toString());
	}

	private DateTime parseDate(final String text) {
		String dateTimePart = null;
		String timeZonePart = null;
		// Splits off a trailing Z or UTC: "T12:30:00Z" keeps "T12:30:00" and gets its Z back
		// because it contains a T, while "12:30:00 UTC" keeps "12:30:00" with no Z added.
		final Matcher matcher = TIMEZONE_PATTERN.matcher(text);
		if (matcher.matches()) {
			dateTimePart = matcher.group(1).trim();
			if (dateTimePart.contains("T")) {
				dateTimePart += "Z";
			}
			timeZonePart = matcher.group(2);
		}
		final int size = getParseFormats() == null ? 0 : getParseFormats().length;

		// Formats are tried in array order and the first that parses wins; a Joda
		// IllegalArgumentException moves on to the next one, and with no formats the loop is
		// skipped and the exception below is thrown.
		for (int i = 0; i < size; i++) {
			try {
				
				final DateTimeFormatter formatter = DateUtils.getDateTimeFormatter(getParseFormats()[i]);
				
				if (timeZonePart != null) {
					final DateTime dateTime = formatter.withZoneUTC().parseDateTime(dateTimePart);
					return toZoneDateTime(dateTime, timeZonePart);
				} else {
					return toOffsetDateTime(formatter.parseDateTime(text), text);
				}
			} catch (final IllegalArgumentException e) {
				// try the next format
			}
		}

		final String message = "DateConverter#parseDate Unparseable date: \"" + text + "\"";
		throw new UnsupportedOperationException(message);
	}

	protected static final Pattern ISO8601_OFFSET_PATTERN = Pattern.compile(".+([+-][0-9]{2}):?([0-9]{2})$");

	protected static final Pattern TIMEZONE_PATTERN = Pattern.compile("(.+[0-9]+)[\\s]*(Z|UTC)$");

	protected static DateTime toZoneDateTime(DateTime dateTime, String timeZone) {
		return dateTime.toDateTime(DateTimeZone.UTC);
	}

	protected static DateTime toOffsetDateTime(DateTime dateTime, String text) {
		final Matcher matcher = ISO8601_OFFSET_PATTERN.matcher(text);
		if (matcher.matches()) {
			final String h = matcher.group(1);
			final String m = matcher.group(2);

			DateTimeZone dateTimeZone = null;
			// The plus sign is cut and a minus kept, so hour "+09" with minute "00" gives +09:00,
			// and "-05" with "30" gives Joda's -05:30, the negative hour carrying the sign.
			if (h.startsWith("+")) {
				dateTimeZone = DateTimeZone.forOffsetHoursMinutes(Integer.valueOf(h.substring(1)), Integer.valueOf(m));
			} else {
				dateTimeZone = DateTimeZone.forOffsetHoursMinutes(Integer.valueOf(h), Integer.valueOf(m));
			}
			return dateTime.toDateTime(dateTimeZone);
		}
		return dateTime;
	}

	/**
	 * Shortens a zero offset to Z, as in "12:30:00+00:00" becoming "12:30:00Z"; any other ending
	 * is returned as is.
	 */
	protected static String convertUtcFormat(final String text) {
		if (text.endsWith("+00:00")) {
			return text.substring(0, text.length() - 6) + "Z";
		} else {
			return text;
		}
	}

	@Override
	public String convertString(final DateTime value) {
		if (value == null) {
			return null;
		}

		// When DateUtils gives no formatter, Joda's default ISO text is used; only the formatted
		// path gets the +00:00 to Z rewrite.
		final DateTimeFormatter formatter = DateUtils.getDateTimeFormatter(CommonUtils.first(getParseFormats()));

		if (formatter != null) {
			return convertUtcFormat(formatter.print(toUtc(value)));
		} else {
			return toUtc(value).toString();
		}
	}

	public String[] getParseFormats() {
		return parseFormats;
	}

	public DateTimeConverter setParseFormats(String... parseFormats) {
		this.parseFormats = parseFormats;
		// Each setter assigns its own field before filling the other, so the cross-calls stop
		// after one round: setParseFormats("A", "B") on a new converter calls setFormat("A"),
		// which finds parseFormats already set.
		if (!CommonUtils.isEmpty(this.parseFormats) && CommonUtils.isEmpty(format)) {
			setFormat(CommonUtils.first(this.parseFormats));
		}
		return this;
	}

	public String getFormat() {
		return format;
	}

	private DateTime toUtc(final DateTime dateTime) {
		if (utc) {
			if (dateTime == null) {
				return null;
			} else {
				return dateTime.toDateTime(DateTimeZone.UTC);
			}
		}

		return dateTime;
	}

	public DateTimeConverter setFormat(String format) {
		this.format = format;
		if (CommonUtils.isEmpty(parseFormats) && !CommonUtils.isEmpty(this.format)) {
			setParseFormats(this.format);
		}
		return this;
	}

	public boolean isUtc() {
		return utc;
	}

	public DateTimeConverter setUtc(boolean utc) {
		this.utc = utc;
		return this;
	}

	public static DateTimeConverter newInstance(String... formats) {
		final DateTimeConverter dateConverter = new DateTimeConverter();
		dateConverter.setParseFormats(CommonUtils.linkedSet(formats).toArray(new String[0]));
		return dateConverter;
	}

	@Override
	public boolean equals(Object obj) {
		if (!super.equals(obj)) {
			return false;
		}
		if (!(obj instanceof DateTimeConverter)) {
			return false;
		}
		final DateTimeConverter con = CommonUtils.cast(obj);
		if (!ObjectUtils.equals(getDefaultValue(), con.getDefaultValue())) {
			return false;
		}
		if (!Arrays.equals(getParseFormats(), con.getParseFormats())) {
			return false;
		}
		return true;
	}

	@Override
	public int hashCode() {
		return getClass().getName().hashCode();
	}

	@Override
	public DateTime copy(Object obj) {
		if (obj == null) {
			return null;
		}

		return convertObject(obj);
	}
}
