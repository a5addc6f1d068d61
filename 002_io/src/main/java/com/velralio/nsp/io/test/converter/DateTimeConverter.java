/*
 * Converts values to Joda DateTime and back to text using a list of candidate patterns.
 * convertObject resolves the input with toDateTime and then, when utc is set, re-expresses the
 * result in UTC. parseDate tries each parse format in order and returns the first success,
 * handling a trailing Z or UTC marker or a numeric offset. convertString prints with the first
 * parse format. setFormat and setParseFormats each fill the other when it is still empty, and
 * parse formats must be set before any string reaches parseDate.
 */
package com.velralio.nsp.io.test.converter;

import com.velralio.nsp.io.test.util.CommonUtils;
import com.velralio.nsp.io.test.util.DateUtils;
import com.velralio.nsp.io.test.util.ObjectUtils;

import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormatter;

public class DateTimeConverter extends AbstractConverter<DateTime> {

    private static final long serialVersionUID = 1L;

    /**
     * Stored and returned by getFormat; printing in convertString uses the first parse format, not
     * this field.
     */
    private String format = null;

    private String[] parseFormats = null;

    /**
     * When true, toUtc shifts both converted and printed values to the UTC zone.
     */
    private boolean utc = false;

    private static final Pattern numberPattern = Pattern.compile("[0-9]+");

    public DateTimeConverter() {

    }

    @Override
    public DateTime convertObject(final Object value) {
        return toUtc(toDateTime(value));
    }

    /**
     * Checks run in a fixed order: emptiness, DateTime, keyword strings, quoted strings, digit
     * strings, then Number. Anything else is parsed from toString.
     */
    private DateTime toDateTime(final Object value) {
        if (CommonUtils.isEmpty(value)) {
            return getDefaultValue();
        }
        if (value instanceof DateTime) {
            return (DateTime) value;
        }
        if (value instanceof String) {
            String lowerVal = ((String) value).toLowerCase();
            if ("now".equals(lowerVal) ) {
                return new DateTime();
            }
            if ( lowerVal.startsWith("current") ) {
                return new DateTime();
            }
            if ( lowerVal.startsWith("sys") ) {
                return new DateTime();
            }
            // Unquotes the original-case text before pattern parsing; "'12'" is therefore parsed
            // by pattern, not as milliseconds.
            if (lowerVal.startsWith("'") && lowerVal.endsWith("'")) { // 문자열
                String val = CommonUtils.cast(value);
                return parseDate(val.substring(1, val.length() - 1));
            }
            // All-digit strings are epoch milliseconds, placed in the default time zone by new
            // DateTime.
            Matcher matcher = numberPattern.matcher(lowerVal);
            if(matcher.matches()) {
                Date date = new Date(Long.parseLong(lowerVal));
                return new DateTime(date);
            }
            return parseDate((String)value);
        }

        if (value instanceof Number) {
            // longValue truncates, so a Double 1.9 becomes 1 millisecond after the epoch.
            Date date = new Date(((Number) value).longValue());
            return new DateTime(date);
        }
        return parseDate(value.toString());
    }

    private DateTime parseDate(String text) {
        // Only a case-sensitive "Z" or "UTC" suffix after a digit matches; "utc" in lower case
        // falls to the offset path.
        Matcher matcher = TIMEZONE_PATTERN.matcher(text);
        String dateTimePart = null;
        String timeZonePart = null;
        if (matcher.matches()) {
            dateTimePart = matcher.group(1).trim();
            // group(1) excludes the marker, so a T-style value gets a literal Z back. A "UTC"
            // suffix on such text is thus replaced by Z before parsing.
            if (dateTimePart.contains("T")) {
                dateTimePart += "Z";
            }
            timeZonePart = matcher.group(2);
        }
        // A null parseFormats array fails here, and the formats are tried in array order, so put
        // the most specific pattern first.
        int size = getParseFormats().length;
        for (int i = 0; i < size; i++) {
            try {
                DateTimeFormatter formatter = DateUtils.getDateTimeFormatter(getParseFormats()[i]);
                // With a marker, the parsed value is moved to UTC; otherwise toOffsetDateTime
                // inspects the full text for a numeric offset.
                if (timeZonePart != null) {
                    DateTime dateTime = formatter.parseDateTime(dateTimePart);
                    return toZoneDateTime(dateTime, timeZonePart);
                } else {
                    return toOffsetDateTime(formatter.parseDateTime(text), text);
                }
            } catch (IllegalArgumentException e) {
                // not this format, try the next one
            }
        }
        // Reached only when every format threw IllegalArgumentException; an empty format array
        // also lands here.
        String message =  "DateConverter#parseDate Unparseable date: \"" + text + "\"";
        throw new  UnsupportedOperationException(message);
    }


    /**
     * Captures a signed hour and minutes at the end of the text, with or without a colon, as in
     * "+09:00" or "-0530".
     */
    protected static final Pattern ISO8601_OFFSET_PATTERN = Pattern.compile(".+([+-][0-9]{2}):?([0-9]{2})$");
    /**
     * group(1) is everything up to the last digit and group(2) the Z or UTC marker, with optional
     * spaces between them.
     */
    protected static final Pattern TIMEZONE_PATTERN = Pattern.compile("(.+[0-9]+)[\\s]*(Z|UTC)$");

    /**
     * Both accepted markers mean offset zero, so the instant is simply re-expressed in UTC.
     */
    protected static DateTime toZoneDateTime(final DateTime dateTime, String timeZone) {
        return dateTime.toDateTime(DateTimeZone.UTC);
    }

    protected static DateTime toOffsetDateTime(final DateTime dateTime, String text) {
        Matcher matcher = ISO8601_OFFSET_PATTERN.matcher(text);
        if (matcher.matches()) {
            String h = matcher.group(1);
            String m = matcher.group(2);
            DateTimeZone dateTimeZone = null;
            // For "-05:30", h is "-05" and m is "30", giving forOffsetHoursMinutes(-5, 30), an
            // offset of minus five and a half hours. The plus branch strips the sign first.
            if (h.startsWith("+")) {
                 dateTimeZone = DateTimeZone.forOffsetHoursMinutes(Integer.valueOf(h.substring(1)),
                                                                   Integer.valueOf(m));
            } else {
                 dateTimeZone = DateTimeZone.forOffsetHoursMinutes(Integer.valueOf(h), Integer.valueOf(m));
            }
            // Only the display zone changes; the instant is the one the formatter produced.
            return dateTime.toDateTime(dateTimeZone);
        }
        return dateTime;
    }

    /**
     * Rewrites a "+00:00" suffix as "Z"; other offsets such as "+09:00" stay as they are.
     */
    protected static String convertUtcFormat(String text) {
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
        // If DateUtils yields no formatter for the first parse format, the ISO text from toString
        // is used instead.
        DateTimeFormatter formatter = DateUtils.getDateTimeFormatter(CommonUtils.first(getParseFormats()));
        if (formatter != null) {
            return convertUtcFormat(formatter.print(toUtc(value)));
        } else {
            return toUtc(value).toString();
        }
    }

    public String[] getParseFormats() {
        return parseFormats;
    }

    /**
     * The format field is filled only when it is empty. Together with setFormat this stops after
     * one hop, since each call fills the field the other checks.
     */
    public DateTimeConverter setParseFormats(final String ... parseFormats) {
        this.parseFormats = parseFormats;
        if ( !CommonUtils.isEmpty(this.parseFormats) &&
             CommonUtils.isEmpty(format) ) {
            setFormat(CommonUtils.first(this.parseFormats));
        }
        return this;
    }

    public String getFormat() {
        return format;
    }

    /**
     * Null input passes through unchanged in both branches.
     */
    private DateTime toUtc(final DateTime dateTime) {
        if ( utc ) {
            if ( dateTime == null ) {
                return null;
            }
            return dateTime.toDateTime(DateTimeZone.UTC);
        }
        return dateTime;
    }

    /**
     * setFormat("x") with no parse formats calls setParseFormats("x"), which sees format already
     * set and returns.
     */
    public DateTimeConverter setFormat(final String format) {
        this.format = format;
        if ( CommonUtils.isEmpty(parseFormats) &&
             !CommonUtils.isEmpty(this.format) ) {
            setParseFormats(this.format);
        }
        return this;
    }

    public boolean isUtc() {
        return utc;
    }

    public DateTimeConverter setUtc(final boolean utc) {
        this.utc = utc;
        return this;
    }

    /**
     * Builds a converter whose parse formats, and hence its first format, come from the given list
     * via CommonUtils.linkedSet.
     */
    public static DateTimeConverter newInstance(String... formats) {
        DateTimeConverter dateConverter = new DateTimeConverter();
        dateConverter.setParseFormats( CommonUtils.linkedSet(formats).toArray(new String[0]));
        return dateConverter;
    }

    @Override
    public boolean equals(Object obj) {
        if ( obj == this ) {
            return true;
        }
        if (!(obj instanceof DateTimeConverter)) {
            return false;
        }
        DateTimeConverter con = CommonUtils.cast(obj);
        if (!ObjectUtils.equals(getDefaultValue(), con.getDefaultValue())) {
            return false;
        }
        // Only the default value and parse formats take part; utc and format are not compared.
        if (!ObjectUtils.equals(getParseFormats(), con.getParseFormats())) {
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
        // DateTime is immutable, so re-converting the input yields the copy.
        return convertObject(obj);
    }
}
