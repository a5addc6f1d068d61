/*
 * Static entry points that build a ranged iterator for a given value type and wrap it in
 * ObjectIterable so callers can loop with for-each. Each overload only picks the iterator class
 * and, in some two-argument forms, a default step; the stepping, the end checks and the exclusion
 * of end live in the iterator classes. The private constructor keeps the class from being
 * instantiated.
 */
package com.velralio.nsp.common.util.iterator;

import java.sql.Time;
import java.sql.Timestamp;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.OffsetDateTime;
import java.time.ZonedDateTime;
import java.util.Calendar;
import java.util.Date;

public class Iterators {

	/** デフォルトコンストラクタ。 */
	private Iterators() {
		// nop
	}

	/**
	 * Yields 0 up to size - 1; a literal call such as range(5) binds here, while range(5L) picks
	 * the long form.
	 */
	public static Iterable<Integer> range(int size) {
		return new ObjectIterable<>(new IntegerIterator(size));
	}

	public static Iterable<Long> range(long size) {
		return new ObjectIterable<>(new LongIterator(size));
	}

	public static Iterable<Integer> range(int start, int end) {
		return new ObjectIterable<>(new IntegerIterator(start, end));
	}

	public static ObjectIterable<Long> range(long start, long end) {
		return new ObjectIterable<>(new LongIterator(start, end));
	}

	public static Iterable<Integer> range(int start, int end, int step) {
		return new ObjectIterable<>(new IntegerIterator(start, end, step));
	}

	public static Iterable<Long> range(long start, long end, long step) {
		return new ObjectIterable<>(new LongIterator(start, end, step));
	}

	/**
	 * 86400 is a count of seconds, since CalendarIterator adds the step as Calendar.SECOND, so
	 * this yields one Calendar per day.
	 */
	public static Iterable<Calendar> range(Calendar start, Calendar end) {
		return new ObjectIterable<>(new CalendarIterator(start, end, Integer.valueOf(86400)));
	}

	/**
	 * java.sql.Date, Timestamp and Time all extend java.util.Date, so the overload is chosen by
	 * the static type: a java.sql.Date held in a Date variable lands here and steps through
	 * addSeconds rather than addDays.
	 */
	public static Iterable<Date> range(Date start, Date end) {
		return new ObjectIterable<>(new DateIterator(start, end, Integer.valueOf(86400)));
	}

	/**
	 * SqlDateIterator hands the step to DateUtils.addDays rather than addSeconds, so the default
	 * is 1 day.
	 */
	public static Iterable<java.sql.Date> range(java.sql.Date start, java.sql.Date end) {
		return new ObjectIterable<>(new SqlDateIterator(start, end, Integer.valueOf(1)));
	}

	/**
	 * The step goes to DateIterator unchanged, so it uses the same unit as the 86400 default
	 * above.
	 */
	public static Iterable<Date> range(Date start, Date end, int step) {
		return new ObjectIterable<>(new DateIterator(start, end, Integer.valueOf(step)));
	}

	public static Iterable<java.sql.Date> range(java.sql.Date start, java.sql.Date end, int step) {
		return new ObjectIterable<>(new SqlDateIterator(start, end, Integer.valueOf(step)));
	}

	public static Iterable<Calendar> range(Calendar start, Calendar end, int step) {
		return new ObjectIterable<>(new CalendarIterator(start, end, Integer.valueOf(step)));
	}

	public static Iterable<Timestamp> range(Timestamp start, Timestamp end) {
		return new ObjectIterable<>(new TimestampIterator(start, end));
	}

	public static Iterable<Timestamp> range(Timestamp start, Timestamp end, int step) {
		return new ObjectIterable<>(new TimestampIterator(start, end, Integer.valueOf(step)));
	}

	/**
	 * Time gets 3600 as its default step rather than the 86400 used by the date-time overloads.
	 */
	public static Iterable<Time> range(Time start, Time end) {
		return new ObjectIterable<>(new TimeIterator(start, end, Integer.valueOf(3600)));
	}

	public static Iterable<Time> range(Time start, Time end, int step) {
		return new ObjectIterable<>(new TimeIterator(start, end, Integer.valueOf(step)));
	}

	/**
	 * Walks the given strings in argument order; with no arguments the varargs array is empty and
	 * the iterator has nothing to return.
	 */
	public static Iterable<String> range(String... args) {
		return new ObjectIterable<>(new StringArrayIterator(args));
	}

	public static Iterable<Instant> range(Instant start, Instant end) {
		return new ObjectIterable<>(new InstantIterator(start, end));
	}

	public static Iterable<Instant> range(Instant start, Instant end, int step) {
		return new ObjectIterable<>(new InstantIterator(start, end, Integer.valueOf(step)));
	}

	public static Iterable<ZonedDateTime> range(ZonedDateTime start, ZonedDateTime end) {
		return new ObjectIterable<>(new ZonedDateTimeIterator(start, end));
	}

	public static Iterable<ZonedDateTime> range(ZonedDateTime start, ZonedDateTime end, int step) {
		return new ObjectIterable<>(new ZonedDateTimeIterator(start, end, Integer.valueOf(step)));
	}

	public static Iterable<OffsetDateTime> range(OffsetDateTime start, OffsetDateTime end) {
		return new ObjectIterable<>(new OffsetDateTimeIterator(start, end));
	}

	public static Iterable<OffsetDateTime> range(OffsetDateTime start, OffsetDateTime end, int step) {
		return new ObjectIterable<>(new OffsetDateTimeIterator(start, end, Integer.valueOf(step)));
	}

	/**
	 * The two-argument form relies on LocalTimeIterator's own default of 3600, and iteration stops
	 * if a step brings the time back to or before start.
	 */
	public static Iterable<LocalTime> range(LocalTime start, LocalTime end) {
		return new ObjectIterable<>(new LocalTimeIterator(start, end));
	}

	public static Iterable<LocalTime> range(LocalTime start, LocalTime end, int step) {
		return new ObjectIterable<>(new LocalTimeIterator(start, end, Integer.valueOf(step)));
	}

	/**
	 * LocalDateIterator uses plusDays, so this step counts days; the default is 1.
	 */
	public static Iterable<LocalDate> range(LocalDate start, LocalDate end) {
		return new ObjectIterable<>(new LocalDateIterator(start, end));
	}

	public static Iterable<LocalDate> range(LocalDate start, LocalDate end, int step) {
		return new ObjectIterable<>(new LocalDateIterator(start, end, Integer.valueOf(step)));
	}

	/**
	 * Unlike range(LocalDate, LocalDate), the step here counts seconds, so the default of 86400
	 * moves one day.
	 */
	public static Iterable<LocalDateTime> range(LocalDateTime start, LocalDateTime end) {
		return new ObjectIterable<>(new LocalDateTimeIterator(start, end));
	}

	public static Iterable<LocalDateTime> range(LocalDateTime start, LocalDateTime end, int step) {
		return new ObjectIterable<>(new LocalDateTimeIterator(start, end, Integer.valueOf(step)));
	}
}
