/*
 * Checks Iterators.range for ints, longs, strings and many date and time types. Numeric and time
 * ranges start at the first argument and stop before the end, stepping by one unit or by a given
 * step, which may be negative. Date, Calendar and the local, zoned and offset date-times step one
 * day by default, the time-only types step one hour, and a trailing int gives a step in seconds.
 * The second test pins ranges that hold just one element.
 */
package com.velralio.nsp.common.util.iterator;

import static org.junit.Assert.*;

import java.sql.Time;
import java.sql.Timestamp;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.OffsetDateTime;
import java.time.OffsetTime;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import org.junit.Test;

public class IteratorsTest {

	/**
	 * Drains an Iterable into a list so a whole range can be compared with one assertEquals.
	 */
	private static <T> List<T> list(Iterable<T> iterable) {
		List<T> list = new ArrayList<>();
		for (T t : iterable) {
			list.add(t);
		}
		return list;
	}

	@Test
	public void rangesOfEachType() {
		assertEquals(Arrays.asList(0, 1, 2), list(Iterators.range(3)));
		// With step -2 the end 0 is excluded just as it is for ascending ranges; the next value,
		// -1, is already past it.
		assertEquals(Arrays.asList(5, 3, 1), list(Iterators.range(5, 0, -2)));
		assertEquals(Arrays.asList(2L, 3L), list(Iterators.range(2L, 4L)));
		assertEquals(Arrays.asList(10L, 6L, 2L), list(Iterators.range(10L, 0L, -4L)));
		// Unlike the numeric ranges, the string range includes its end, b.
		assertEquals(Arrays.asList("a", "b"), list(Iterators.range("a", "b")));

		Date date = new Date(0);
		// Two days of milliseconds from the epoch give two one-day steps, with the end itself
		// excluded.
		assertEquals(Arrays.asList(date, new Date(86400000L)), list(Iterators.range(date, new Date(2 * 86400000L))));
		assertEquals(2, list(Iterators.range(new Timestamp(0), new Timestamp(2 * 86400000L))).size());
		// The day steps pass through the leap day in February and stop before the end.
		assertEquals(Arrays.asList(java.sql.Date.valueOf("2020-02-28"), java.sql.Date.valueOf("2020-02-29")),
				list(Iterators.range(java.sql.Date.valueOf("2020-02-28"), java.sql.Date.valueOf("2020-03-01"))));
		assertEquals(Arrays.asList(Time.valueOf("10:00:00"), Time.valueOf("11:00:00")),
				list(Iterators.range(Time.valueOf("10:00:00"), Time.valueOf("12:00:00"))));

		Calendar cal = new GregorianCalendar(2020, Calendar.JANUARY, 1);
		Calendar calEnd = new GregorianCalendar(2020, Calendar.JANUARY, 4);
		List<Calendar> cals = list(Iterators.range(cal, calEnd));
		// Three days from the 1st end at the 3rd, because the 4th is the excluded end.
		assertEquals(3, cals.size());
		assertEquals(3, cals.get(2).get(Calendar.DAY_OF_MONTH));

		Instant instant = Instant.parse("2020-01-01T00:00:00Z");
		assertEquals(Arrays.asList(instant, instant.plusSeconds(30)),
				list(Iterators.range(instant, instant.plusSeconds(60), 30)));

		LocalDate day = LocalDate.of(2020, 1, 30);
		// Day steps from the 30th roll over the end of the month, as plusDays does.
		assertEquals(Arrays.asList(day, day.plusDays(1), day.plusDays(2)), list(Iterators.range(day, day.plusDays(3))));
		LocalDateTime ldt = LocalDateTime.of(2020, 1, 1, 0, 0);
		assertEquals(Arrays.asList(ldt, ldt.plusDays(1)), list(Iterators.range(ldt, ldt.plusDays(2))));
		ZonedDateTime zdt = ZonedDateTime.of(ldt, ZoneOffset.UTC);
		assertEquals(Arrays.asList(zdt, zdt.plusDays(1)), list(Iterators.range(zdt, zdt.plusDays(2))));
		OffsetDateTime odt = OffsetDateTime.of(ldt, ZoneOffset.UTC);
		// A step of 3600 seconds moves by an hour instead of the default day.
		assertEquals(Arrays.asList(odt, odt.plusHours(1)), list(Iterators.range(odt, odt.plusHours(2), 3600)));
		assertEquals(Arrays.asList(LocalTime.of(9, 0), LocalTime.of(10, 0)),
				list(Iterators.range(LocalTime.of(9, 0), LocalTime.of(11, 0))));
	}

	@Test
	public void oneElementRanges() {
		// A count of one gives just its start, 0.
		assertEquals(Arrays.asList(0), list(Iterators.range(1)));
		assertEquals(Arrays.asList(7L), list(Iterators.range(7L, 8L)));
		Instant instant = Instant.parse("2020-01-01T00:00:00Z");
		// One element over an 86400-second span shows that the default Instant step is no shorter
		// than a day.
		assertEquals(Arrays.asList(instant), list(Iterators.range(instant, instant.plusSeconds(86400))));
		// A 30-minute span holds one element, so the time-only default step is longer than 30
		// minutes.
		assertEquals(Arrays.asList(LocalTime.of(9, 0)), list(Iterators.range(LocalTime.of(9, 0), LocalTime.of(9, 30))));
		assertEquals(Arrays.asList(Time.valueOf("09:00:00")),
				list(Iterators.range(Time.valueOf("09:00:00"), Time.valueOf("09:30:00"))));
		OffsetTime ot = OffsetTime.of(9, 0, 0, 0, ZoneOffset.UTC);
		// OffsetTime is iterated through ObjectIterable and OffsetTimeIterator with a 3600-second
		// step, and the 30-minute span again gives one element.
		assertEquals(Arrays.asList(ot), list(new ObjectIterable<>(new OffsetTimeIterator(ot, ot.plusMinutes(30), 3600))));
	}
}
