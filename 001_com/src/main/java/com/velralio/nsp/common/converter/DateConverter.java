/*
 * Converts arbitrary values to java.util.Date and back to text, and hands all pattern-based string
 * parsing and formatting to a DateTime converter. convertObject checks the input type in a fixed
 * order. Empty input yields the default value, and Date, DateTime, Calendar and Long values are
 * converted directly. Strings are tested for keywords, quoted text and all-digit millisecond
 * counts before falling back to parseDate. The factories build a DateTimeConverter from the given
 * formats, and that delegate must be in place before any string reaches parseDate or convertString
 * runs.
 */
package com.velralio.nsp.common.converter;

import com.velralio.nsp.common.util.CommonUtils;
import com.velralio.nsp.common.util.DateUtils;
import org.apache.commons.lang3.ObjectUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.joda.time.DateTime;

public class DateConverter extends AbstractConverter<Date> {

    private static final long serialVersionUID = 1212274814940098554L;

    /**
     * Delegate used by parseDate and convertString; it stays null until setDateConverter or one of
     * the factories sets it.
     */
    private Converter<DateTime> dateConverter = null;
    
    /**
     * Whole-string match of ASCII digits only, so "0" is read as zero epoch milliseconds while
     * "-5" or "1.5" fall through to pattern parsing.
     */
    private static final Pattern numberPattern = Pattern.compile("[0-9]+");

    public static DateConverter newInstance(String... formats) {
        DateTimeConverter dateTimeConverter = new DateTimeConverter();
        dateTimeConverter.setParseFormats(CommonUtils.linkedSet(formats).toArray(new String[0]));
        DateConverter dateConverter = new DateConverter();
        dateConverter.setDateConverter(dateTimeConverter);
        return dateConverter;
    }
    
    /**
     * Same as newInstance except the delegate has utc set, so parsed results and printed text are
     * shifted to UTC.
     */
    public static DateConverter newUtcInstance(String... formats) {
        DateTimeConverter dateTimeConverter = new DateTimeConverter();
        dateTimeConverter.setParseFormats(CommonUtils.linkedSet(formats).toArray(new String[0])).setUtc(true);
        DateConverter dateConverter = new DateConverter();
        dateConverter.setDateConverter(dateTimeConverter);
        return dateConverter;
    }

    public DateConverter() {
    }

    @Override
    public Date convertObject(final Object value) {
        if (CommonUtils.isEmpty(value)) {
            return getDefaultValue();
        }
        if (value instanceof Date) {
            return (Date) value;
        }
        if (value instanceof DateTime) {
            return DateUtils.toDate((DateTime) value);
        }
        if (value instanceof Calendar) {
            return ((Calendar) value).getTime();
        }
        if (value instanceof Long) {
            return DateUtils.toDate(((Long) value).longValue());
        }
        if (value instanceof String) {
            // Lower-casing makes the keyword checks case-insensitive: "NOW", "Current_Timestamp"
            // and "SYSDATE" all return the current time, as does any string that merely starts
            // with "current" or "sys".
            String lowerVal = ((String) value).toLowerCase();
            if ("now".equals(lowerVal) ) {
                return new Date();
            }
            if ( lowerVal.startsWith("current") ) {
                return new Date();
            }
            if ( lowerVal.startsWith("sys") ) {
                return new Date();
            }
            // Single-quoted text is unquoted and parsed; the slice is taken from the original
            // value, not lowerVal, so the pattern sees the original letter case.
            if (lowerVal.startsWith("'") && lowerVal.endsWith("'")) { // 문자열
                String val = CommonUtils.cast(value);
                return parseDate(val.substring(1, val.length() - 1));
            }
            // Digits are checked after the quote case, so "'123'" goes to the patterns while "123"
            // becomes 123 epoch milliseconds.
            Matcher matcher = numberPattern.matcher(lowerVal);
            if(matcher.matches()) {
                Date date = new Date(Long.parseLong(lowerVal));
                return date;
            }
            // The original-case string goes to the delegate; an unparseable value fails there with
            // its exception.
            return parseDate((String)value);
        }

        // Any other type is parsed from its toString text.
        return parseDate(value.toString());
    }

    public Converter<DateTime> getDateConverter() {
        return dateConverter;
    }

    public void setDateConverter(Converter<DateTime> dateConverter) {
        this.dateConverter = dateConverter;
    }

    /**
     * The delegate returns a DateTime, which DateUtils turns back into a Date; parse failures from
     * the delegate propagate unchanged.
     */
    protected Date parseDate(String value) {
        DateTime date = getDateConverter().convertObject(value);
        return DateUtils.toDate(date);
    }

    @Override
    public String convertString(Date value) {
        if (value == null) {
            return null;
        }
        // Wrapping in a DateTime lets the delegate's first format and UTC setting decide the text.
        return dateConverter.convertString(new DateTime(value));
    }

    @Override
    public boolean equals(Object obj) {
        if ( obj == this ) {
            return true;
        } 
        if ( !(obj instanceof DateConverter)) {
            return false;
        }
        DateConverter con = CommonUtils.cast(obj);
        if ( !ObjectUtils.equals(getDefaultValue(), con.getDefaultValue())) {
            return false;
        }
        if ( !ObjectUtils.equals(getDateConverter(), con.getDateConverter())) {
            return false;
        }
        return true;
    }

    
    @Override
    public int hashCode() {
        // Every DateConverter shares one hash code, which stays consistent with equals because
        // equal objects always have the same class name.
        return getClass().getName().hashCode();
    }

    @Override
    public Date copy(Object obj) {
        if (obj == null) {
            return null;
        } 
        Date date = convertObject(obj);
        // For Date input, convertObject returns the very same instance, so cloning keeps the copy
        // independent of the caller's object.
        return date == null ? null : (Date)date.clone();
    }
}
