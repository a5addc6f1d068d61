/*
 * Checks the conversions of Converters.getDefault() under the Tokyo zone that the rule sets for
 * each test. It covers numbers, booleans, text, locales and bytes, and the dates of the JDK,
 * java.time and Joda types, which are parsed from several text forms and written plainly or as
 * ISO. It also covers enums by name or by their EnumConvertable value, arrays element by element,
 * and the types and inputs that are refused. convertObject turns a value into the requested class
 * and convertString writes one out as text. Every date expectation relies on the zone rule being
 * active.
 */
package com.velralio.nsp.common.converter;

import static org.junit.Assert.*;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.Time;
import java.sql.Timestamp;
import java.time.Instant;
import java.time.LocalDate;
import java.time.OffsetDateTime;
import java.time.OffsetTime;
import java.time.ZonedDateTime;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import org.joda.time.DateTime;
import org.junit.Rule;
import org.junit.Test;

public class ConvertersTest {

    /**
     * Switches the JDK and Joda default zones to Asia/Tokyo around each test: UTC 16:00 plus nine
     * hours is 01:00 the next day, and without the rule the date expectations would depend on the
     * machine's zone.
     */
    @Rule
    public final TokyoTimeZone zone = new TokyoTimeZone();

    /** 2011-01-01 01:00:00 in Asia/Tokyo. */
    private static final long BASE = Instant.parse("2010-12-31T16:00:00Z").toEpochMilli();

    public enum Color { RED, GREEN }

    /**
     * Converts by getValue rather than by ordinal: LOW is 1 and HIGH is 5, so 5 reads as HIGH
     * although HIGH's ordinal is 1.
     */
    public enum Level implements EnumConvertable<Integer> {
        /**
         * A constant with a body gets an anonymous subclass of Level as its runtime class.
         */
        LOW {
            @Override
            public Integer getValue() {
                return 1;
            }
        },
        HIGH {
            @Override
            public Integer getValue() {
                return 5;
            }
        };
    }

    /**
     * An empty class with no converter of its own, used to show how unknown types are handled.
     */
    public static class Bean {
    }

    @Test
    public void numbersBooleansTextAndLocaleConvertBothWays() {
        Converters c = Converters.getDefault();
        // Text is trimmed before parsing; empty text gives 0 for a primitive target but null for a
        // wrapper.
        assertEquals(Integer.valueOf(12), c.convertObject(" 12 ", Integer.class));
        assertEquals(Integer.valueOf(0), c.convertObject("", int.class));
        assertNull(c.convertObject("", Integer.class));
        // A fraction is cut toward zero: 2.5 becomes 2.
        assertEquals(Long.valueOf(2), c.convertObject(2.5, Long.class));
        assertEquals(Short.valueOf((short) 7), c.convertObject("7", short.class));
        // true becomes 1 even for a numeric target such as Byte.
        assertEquals(Byte.valueOf((byte) 1), c.convertObject(true, Byte.class));
        assertEquals(Double.valueOf(0.5), c.convertObject("0.5", double.class));
        // 0.1F gives exactly 0.1 rather than the float's binary value 0.100000001490116...
        assertEquals(new BigDecimal("0.1"), c.convertObject(0.1F, BigDecimal.class));
        // A value held with an exponent, 1E+3, is written out in full as 1000.
        assertEquals("1000", c.convertString(new BigDecimal("1E+3")));
        assertEquals(new BigInteger("12345678901234567890"), c.convertObject("12345678901234567890", BigInteger.class));
        // Number as the target type yields a BigDecimal.
        assertEquals(new BigDecimal("3.5"), c.convertObject("3.5", Number.class));
        // a Number with no converter of its own is written as its toString
        assertEquals("3", c.convertString(new AtomicLong(3)));
        assertEquals("abc", c.convertObject(new StringBuilder("abc"), String.class));

        // Booleans: numbers and text in, "1"/"0" out by default, "true"/"false" for REST.
        assertTrue(c.convertObject(1L, Boolean.class));
        assertFalse(c.convertObject(0, boolean.class));
        // Upper-case TRUE is accepted.
        assertTrue(c.convertObject("TRUE", Boolean.class));
        assertFalse(c.convertObject("0", Boolean.class));
        assertEquals("1", c.convertString(true));
        assertEquals("false", Converters.getNewBooleanTrueInstance().convertString(false));

        // Locales use the underscore form in both directions: en_US in, ja_JP out.
        assertEquals(Locale.US, c.convertObject("en_US", Locale.class));
        assertEquals("ja_JP", c.convertString(Locale.JAPAN));
        assertArrayEquals("abc".getBytes(), c.convertObject("abc", byte[].class));
        assertEquals("abc", c.convertString("abc".getBytes()));
    }

    @Test
    public void datesOfEveryKindParseAndFormatPlainAndIso() {
        Converters c = Converters.getDefault();
        // The plain pattern is year-month-day hours:minutes:seconds in the default zone, so Tokyo
        // 01:00 on 2011-01-01 gives BASE.
        Date date = c.convertObject("2011-01-01 01:00:00", Date.class);
        assertEquals(BASE, date.getTime());
        assertEquals("2011-01-01 01:00:00", c.convertString(date));
        // Slashes and a missing seconds field are accepted, and text of digits only is read as
        // epoch milliseconds.
        assertEquals(BASE, c.convertObject("2011/01/01 01:00", Date.class).getTime());
        assertEquals(BASE, c.convertObject(String.valueOf(BASE), Date.class).getTime());

        Calendar calendar = c.convertObject("2011-01-01 01:00:00", Calendar.class);
        assertEquals(BASE, calendar.getTimeInMillis());
        assertEquals("2011-01-01 01:00:00", c.convertString(calendar));
        assertEquals(new Timestamp(BASE), c.convertObject(date, Timestamp.class));
        // java.sql.Date is written as a date only and Time as a time only.
        assertEquals("2011-01-01", c.convertString(c.convertObject(date, java.sql.Date.class)));
        assertEquals("01:00:00", c.convertString(c.convertObject("01:00:00", Time.class)));

        // Instant has no zone of its own, so it is read and written in the default zone, the same
        // way as Date.
        assertEquals(Instant.ofEpochMilli(BASE), c.convertObject("2011-01-01 01:00:00", Instant.class));
        assertEquals("2011-01-01 01:00:00", c.convertString(Instant.ofEpochMilli(BASE)));
        // An explicit offset wins over the default zone: 01:00 at +09:00 and 16:00 the day before
        // at Z name the same instant, BASE.
        ZonedDateTime zoned = c.convertObject("2011-01-01T01:00:00+09:00", ZonedDateTime.class);
        assertEquals(BASE, zoned.toInstant().toEpochMilli());
        OffsetDateTime offset = c.convertObject("2010-12-31T16:00:00Z", OffsetDateTime.class);
        assertEquals(BASE, offset.toInstant().toEpochMilli());
        // An OffsetDateTime is written in its own offset, Z here, so it prints 16:00 on the 31st
        // rather than Tokyo time.
        assertEquals("2010-12-31 16:00:00", c.convertString(offset));
        assertEquals(LocalDate.of(2011, 1, 1), c.convertObject("2011-01-01", LocalDate.class));
        assertEquals("2011-01-01", c.convertString(LocalDate.of(2011, 1, 1)));
        // Zero seconds in the input compare equal to a parse without seconds.
        assertEquals(OffsetTime.parse("01:00+09:00"), c.convertObject("01:00:00+09:00", OffsetTime.class));
        // A Joda DateTime comes from epoch milliseconds as well as from a Date.
        assertEquals(new DateTime(BASE), c.convertObject(BASE, DateTime.class));
        assertEquals(new DateTime(BASE), c.convertObject(date, DateTime.class));
        assertEquals("2011-01-01 01:00:00", c.convertString(new DateTime(BASE)));

        // ISO output; parsing still accepts both forms.
        Converters iso = Converters.getDefault().toIsoDateFormat();
        // ISO output carries milliseconds and the offset, +09:00 from the Tokyo default; a
        // ZonedDateTime parsed at +09:00 prints the same text.
        assertEquals("2011-01-01T01:00:00.000+09:00", iso.convertString(date));
        assertEquals("2011-01-01T01:00:00.000+09:00", iso.convertString(zoned));
        assertEquals(BASE, iso.convertObject("2011-01-01 01:00:00", Date.class).getTime());
        // The ISO switch stays with that instance.
        assertEquals("2011-01-01 01:00:00", Converters.getDefault().convertString(date));
    }

    @Test
    public void textEndingInUtcIsReadAsUtc() {
        // A trailing " UTC" or "Z" overrides the Tokyo default: all three forms give 03:04:05 UTC,
        // which is nine hours earlier than the same clock text read as local time.
        Converters c = Converters.getDefault();
        long expected = Instant.parse("2020-01-02T03:04:05Z").toEpochMilli();
        assertEquals(expected, c.convertObject("2020-01-02 03:04:05 UTC", DateTime.class).getMillis());
        assertEquals(expected, c.convertObject("2020-01-02 03:04:05Z", Date.class).getTime());
        assertEquals(expected, c.convertObject("2020-01-02T03:04:05 UTC", DateTime.class).getMillis());
    }

    @Test
    public void enumsByNameOrByTheirEnumConvertableValue() {
        Converters c = Converters.getDefault();
        assertEquals(Color.GREEN, c.convertObject("GREEN", Color.class));
        assertEquals("RED", c.convertString(Color.RED));
        // The integer 5 and the text "1" both resolve through getValue, and the name "HIGH" is
        // accepted too.
        assertEquals(Level.HIGH, c.convertObject(5, Level.class));
        assertEquals(Level.LOW, c.convertObject("1", Level.class));
        assertEquals(Level.HIGH, c.convertObject("HIGH", Level.class));
        // A constant with a body has its own class; its enum's converter still applies.
        assertEquals("5", c.convertString(Level.HIGH));
        assertTrue(c.isConvertable(Level.HIGH.getClass()));
    }

    @Test
    public void arraysConvertElementByElement() {
        Converters c = Converters.getDefault();
        // A list becomes an array; a null element turns into 0 for int elements.
        assertArrayEquals(new int[] { 1, 0, 3 }, c.convertObject(Arrays.asList("1", null, "3"), int[].class));
        // A single value becomes an array of one.
        assertArrayEquals(new int[] { 7 }, c.convertObject("7", int[].class));
        // For wrapper elements such as Short, a null stays null.
        assertArrayEquals(new Short[] { 1, null }, c.convertObject(new Object[] { 1L, null }, Short[].class));
        assertArrayEquals(new double[] { 0.5 }, c.convertObject(new String[] { "0.5" }, double[].class), 0);
        // An array is written comma-separated with no spaces.
        assertEquals("1,2", c.convertString(new int[] { 1, 2 }));
        LocalDate[] dates = c.convertObject(new String[] { "2011-01-01", "2011-01-02" }, LocalDate[].class);
        assertEquals(LocalDate.of(2011, 1, 2), dates[1]);
        // Element conversion reaches Joda types as well: a Long in a list becomes a DateTime at
        // those milliseconds.
        DateTime[] dateTimes = c.convertObject(Arrays.asList(BASE), DateTime[].class);
        assertEquals(BASE, dateTimes[0].getMillis());
    }

    @Test
    public void valuesThatCannotBeConverted() {
        Converters c = Converters.getDefault();
        // Collections, maps and plain beans are not convertable.
        assertFalse(c.isConvertable(List.class));
        assertFalse(c.isConvertable(Map.class));
        assertFalse(c.isConvertable(Bean.class));
        assertTrue(c.isConvertable(Integer.class));
        // A bean still gets a DefaultConverter, which passes an instance that is already of the
        // target type through unchanged.
        assertTrue(c.getConverter(Bean.class) instanceof DefaultConverter);
        Bean bean = new Bean();
        assertSame(bean, c.convertObject(bean, Bean.class));
        // Each failing kind throws its own type: bad numbers throw NumberFormatException, bad
        // dates throw UnsupportedOperationException with the input in the message, bad booleans
        // throw IllegalArgumentException, and text aimed at a bean throws
        // UnsupportedOperationException.
        try {
            c.convertObject("abc", Integer.class);
            fail();
        } catch (NumberFormatException e) {
            // expected
        }
        try {
            c.convertObject("not a date", Date.class);
            fail();
        } catch (UnsupportedOperationException e) {
            assertTrue(e.getMessage().contains("not a date"));
        }
        try {
            c.convertObject("maybe", Boolean.class);
            fail();
        } catch (IllegalArgumentException e) {
            // expected
        }
        try {
            c.convertObject("x", Bean.class);
            fail();
        } catch (UnsupportedOperationException e) {
            // expected
        }
    }
}
