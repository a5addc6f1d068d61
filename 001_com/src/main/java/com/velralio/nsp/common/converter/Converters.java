/*
 * Keeps one map from class to converter, filled by the constructor with wrapper and primitive
 * types, big numbers, Locale, several array types and the date and time family. Primitive classes
 * get their own converter objects with a false or zero default, while wrapper classes keep the
 * null default. Lookups try enums first, giving each a new EnumConverter, then walk the class's
 * superclass chain through the map; a class with no match gets a new DefaultConverter. The date
 * family is built from one format list, and toIsoDateFormat and getNewBooleanTrueInstance replace
 * entries after construction.
 */
package com.velralio.nsp.common.converter;

import com.velralio.nsp.common.util.CommonUtils;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.Time;
import java.sql.Timestamp;
import java.time.Instant;
import java.time.LocalDate;
import java.time.OffsetDateTime;
import java.time.OffsetTime;
import java.time.ZonedDateTime;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import org.joda.time.DateTime;

/**
 * The converters by class. A class without one of its own uses the converter of its nearest
 * superclass; enums get an EnumConverter, and anything else a DefaultConverter.
 */
public class Converters implements Serializable {
	private static final long serialVersionUID = -4630926232932616018L;

	/**
	 * Date formats tried in order when parsing; the first is also the output format.
	 */
	private static final String[] DATE_FORMATS = { "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm:ss.SSS",
			"yyyy-MM-dd HH:mm", "yyyy-MM-dd'T'HH:mm:ss.SSSZZ", "yyyy-MM-dd'T'HH:mm:ssZZ",
			"yyyy-MM-dd'T'HH:mm:ss.SSS", "yyyy-MM-dd'T'HH:mm:ss", "yyyy/MM/dd HH:mm:ss", "yyyy/MM/dd HH:mm",
			"yyyy-MM-dd", "yyyy/MM/dd" };

	/**
	 * Same as DATE_FORMATS, with ISO 8601 output, e.g. "2020-01-02T03:04:05.000+09:00".
	 */
	private static final String[] ISO_DATE_FORMATS = { "yyyy-MM-dd'T'HH:mm:ss.SSSZZ", "yyyy-MM-dd HH:mm:ss",
			"yyyy-MM-dd HH:mm:ss.SSS", "yyyy-MM-dd HH:mm", "yyyy-MM-dd'T'HH:mm:ssZZ", "yyyy-MM-dd'T'HH:mm:ss.SSS",
			"yyyy-MM-dd'T'HH:mm:ss", "yyyy/MM/dd HH:mm:ss", "yyyy/MM/dd HH:mm", "yyyy-MM-dd", "yyyy/MM/dd" };

	private static final String TIME_FORMAT = "HH:mm:ss";

	private static final String SQL_DATE_FORMAT = "yyyy-MM-dd";

	/**
	 * Keyed by exact class; register overwrites any earlier entry, which is how the ISO and
	 * boolean variants swap converters.
	 */
	private final Map<Class<?>, Converter<?>> converterMap = CommonUtils.map();

	public Converters() {
		register(String.class, new StringConverter());
		register(Boolean.class, new BooleanConverter());
		register(boolean.class, withDefault(new BooleanConverter(), Boolean.FALSE));
		register(Integer.class, new IntegerConverter());
		register(int.class, withDefault(new IntegerConverter(), 0));
		register(Long.class, new LongConverter());
		register(long.class, withDefault(new LongConverter(), 0L));
		register(Short.class, new ShortConverter());
		register(short.class, withDefault(new ShortConverter(), (short) 0));
		register(Byte.class, new ByteConverter());
		register(byte.class, withDefault(new ByteConverter(), (byte) 0));
		register(Float.class, new FloatConverter());
		register(float.class, withDefault(new FloatConverter(), 0F));
		register(Double.class, new DoubleConverter());
		register(double.class, withDefault(new DoubleConverter(), 0D));
		register(BigDecimal.class, new BigDecimalConverter());
		register(BigInteger.class, new BigIntegerConverter());
		register(Number.class, new NumberConverter(this));
		register(Locale.class, new LocaleConverter());
		register(byte[].class, new BinaryConverter());

		// Array classes have Object as superclass, so arrays not listed here or below, such as
		// long[] or Integer[], find no entry and get a DefaultConverter.
		register(int[].class, new IntArrayConverter(new IntegerConverter()));
		register(short[].class, new ShortArrayConverter(new ShortConverter()));
		register(Short[].class, new ShortObjectArrayConverter(new ShortConverter()));
		register(float[].class, new FloatArrayConverter(new FloatConverter()));
		register(double[].class, new DoubleArrayConverter(new DoubleConverter()));
		register(Number[].class, new NumberArrayConverter(new NumberConverter(this)));

		registerDateConverters(DATE_FORMATS);
	}

	/**
	 * Builds a new instance each time, so changing it (e.g. toIsoDateFormat) affects only the
	 * caller.
	 */
	public static Converters getDefault() {
		return new Converters();
	}

	/**
	 * A new instance that writes booleans as "true" and "false" instead of "1" and "0".
	 */
	public static Converters getNewBooleanTrueInstance() {
		final Converters converters = new Converters();
		// Overwrites both boolean entries from the constructor; the primitive one again gets a
		// FALSE default.
		converters.register(Boolean.class, new BooleanConverter("true", "false"));
		converters.register(boolean.class, withDefault(new BooleanConverter("true", "false"), Boolean.FALSE));
		return converters;
	}

	/**
	 * Switches the date converters of this instance to ISO 8601 output; parsing still accepts
	 * the default formats.
	 *
	 * @return this instance
	 */
	public Converters toIsoDateFormat() {
		// Converters fetched earlier through getConverter keep the old formats, since replacing
		// entries does not change objects already handed out.
		registerDateConverters(ISO_DATE_FORMATS);
		return this;
	}

	private void registerDateConverters(String... formats) {
		// One DateTimeConverter backs the DateTime, Instant, ZonedDateTime, OffsetDateTime,
		// LocalDate and OffsetTime entries, and one DateConverter backs Date, Calendar and
		// Timestamp, so each group parses with one format list.
		final DateTimeConverter dateTimeConverter = DateTimeConverter.newInstance(formats);
		final DateConverter dateConverter = DateConverter.newInstance(formats);
		final OffsetDateTimeConverter offsetDateTimeConverter = new OffsetDateTimeConverter(dateTimeConverter);

		register(DateTime.class, dateTimeConverter);
		register(Date.class, dateConverter);
		register(Calendar.class, new CalendarConverter(dateConverter));
		register(Timestamp.class, new TimestampConverter(dateConverter));
		// Time and java.sql.Date each get their own DateConverter whose list starts with a
		// narrower format, so "12:34:56" is tried as a time of day before the shared formats.
		register(Time.class, new TimeConverter(DateConverter.newInstance(prepend(TIME_FORMAT, formats))));
		register(java.sql.Date.class, new SqlDateConverter(DateConverter.newInstance(prepend(SQL_DATE_FORMAT, formats))));
		register(Instant.class, new InstantConverter(dateTimeConverter));
		register(ZonedDateTime.class, new ZonedDateTimeConverter(dateTimeConverter));
		register(OffsetDateTime.class, offsetDateTimeConverter);
		register(LocalDate.class, new LocalDateConverter(dateTimeConverter));
		register(OffsetTime.class, new OffsetTimeConverter(offsetDateTimeConverter));

		// DateTime[] and OffsetDateTime[] share the registered element converters; the other array
		// entries wrap element converters of their own.
		register(DateTime[].class, new DateTimeArrayConverter(dateTimeConverter));
		register(Instant[].class, new InstantArrayConverter(new InstantConverter(dateTimeConverter)));
		register(LocalDate[].class, new LocalDateArrayConverter(new LocalDateConverter(dateTimeConverter)));
		register(OffsetDateTime[].class, new OffsetDateTimeArrayConverter(offsetDateTimeConverter));
		register(OffsetTime[].class, new OffsetTimeArrayConverter(new OffsetTimeConverter(offsetDateTimeConverter)));
	}

	private static String[] prepend(String format, String... formats) {
		// E.g. prepend("HH:mm:ss", {"a", "b"}) gives {"HH:mm:ss", "a", "b"}; the input array is
		// left as it was.
		final String[] result = new String[formats.length + 1];
		result[0] = format;
		System.arraycopy(formats, 0, result, 1, formats.length);
		return result;
	}

	private static <T> AbstractConverter<T> withDefault(AbstractConverter<T> converter, T defaultValue) {
		// The default is set on the instance passed in, which is why each primitive class is given
		// a new converter instead of the wrapper's.
		converter.setDefaultValue(defaultValue);
		return converter;
	}

	private <T> void register(Class<T> clazz, Converter<? extends T> converter) {
		converterMap.put(clazz, converter);
	}

	public <T> T convertObject(Object value, Class<T> clazz) {
		return getConverter(clazz).convertObject(value);
	}

	/**
	 * Uses the converter of the value's own class; null gives null.
	 */
	public String convertString(Object value) {
		if (value == null) {
			return null;
		}
		// getClass gives the runtime class, so a Timestamp held in a Date variable is written by
		// the Timestamp converter.
		return convertString(value, value.getClass());
	}

	public String convertString(Object value, Class<?> clazz) {
		// The cast is unchecked, so value must be an instance of clazz for the converter to handle
		// it.
		final Converter<Object> converter = CommonUtils.cast(getConverter(clazz));
		return converter.convertString(value);
	}

	/**
	 * True for the classes with a converter of their own (or of a superclass) and for enums;
	 * false for collections, maps and beans.
	 */
	public boolean isConvertable(Class<?> clazz) {
		return findConverter(clazz) != null;
	}

	public <T> Converter<T> getConverter(Class<T> clazz) {
		final Converter<?> converter = findConverter(clazz);
		if (converter == null) {
			// Nothing is cached, so each lookup of an unregistered class builds a new
			// DefaultConverter.
			return new DefaultConverter<T>(clazz);
		}
		return CommonUtils.cast(converter);
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	private Converter<?> findConverter(Class<?> clazz) {
		// A constant with a body is an anonymous subclass of its enum.
		if (Enum.class.isAssignableFrom(clazz) && clazz != Enum.class) {
			// For a constant with a body the superclass is the declared enum, so EnumConverter
			// gets the enum type itself; enums are settled here before the map is read.
			final Class<?> enumClass = clazz.isEnum() ? clazz : clazz.getSuperclass();
			return new EnumConverter(enumClass);
		}
		// Only superclasses are followed, not interfaces, e.g. AtomicInteger finds the Number
		// entry, while an interface class finds only an exact entry.
		for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
			final Converter<?> converter = converterMap.get(c);
			if (converter != null) {
				return converter;
			}
		}
		return null;
	}
}
