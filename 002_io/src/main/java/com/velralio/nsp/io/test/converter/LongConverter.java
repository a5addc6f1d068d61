/*
 * Converts values to Long and back to text, optionally through the base-class NumberFormat.
 * convertObject picks a path by type. Empty input yields this class's own default, Long is
 * returned as is, other numbers are truncated, booleans map to 1 or 0, and byte arrays are read as
 * a big-endian long. Strings and other objects are parsed by convert.
 */
package com.velralio.nsp.io.test.converter;

import com.velralio.nsp.io.test.util.CommonUtils;
import com.velralio.nsp.io.test.util.ObjectUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class LongConverter extends AbstractNumberConverter<Long> {


    private static final long serialVersionUID = 1528710143236683674L;

    /**
     * Backs the overridden getDefaultValue and setDefaultValue, so the empty-input result comes
     * from here; it starts as null.
     */
    private Long defaultValue = null;
    private static final Long ZERO = 0L;
    private static final Long ONE = 1L;

    public LongConverter() {
    }

    @Override
    public Long convertObject(Object value) {
        if (CommonUtils.isEmpty(value)) {
            return getDefaultValue();
        } else if (value instanceof Long) {
            return (Long)value;
        } else if ( value instanceof String ) {
            // Trimming lets " 42 " parse; Long.valueOf rejects surrounding whitespace.
            return convert(((String)value).trim());
        } else if (value instanceof Number ) {
            // longValue truncates fractions, so a Double 2.9 becomes 2.
            return ((Number)value).longValue();
        } else if ( value instanceof Boolean ) {
            if ( (Boolean)value ) {
                return ONE;
            } else {
                return ZERO;
            }
        } else if (value instanceof byte[]) {
            // Reads the first eight bytes big-endian: {0,0,0,0,0,0,1,0} gives 256. Fewer than
            // eight throw BufferUnderflowException.
            return LongConverter.toLong((byte[])value);
        } else {
            return convert(value.toString());
        }
    }

    private Long convert(String value) {
        if (getNumberFormat() == null) {
            return Long.valueOf(value);
        }
        // Integer-only parsing stays set on the shared format for all later calls, and a value
        // such as "3.7" parses as 3.
        getNumberFormat().setParseIntegerOnly(true);
        return parse(value).longValue();
    }

    @Override
    public String convertString(Long value) {
        if (value == null) {
            return null;
        } else if (getNumberFormat() == null) {
            return value.toString();
        } else {
            return format(value);
        }
    }

    public static long toLong(byte[] bytes) {
        ByteBuffer keyBuffer = ByteBuffer.wrap(bytes);
        keyBuffer.order(ByteOrder.BIG_ENDIAN);
        return keyBuffer.getLong();
    }

    @Override
    public Long getDefaultValue() {
        return defaultValue;
    }

    @Override
    public void setDefaultValue(Long value) {
        defaultValue = value;
    }

    @Override
    public boolean equals(Object obj) {
        if ( obj == this ) {
            return true;
        }
        // Base-class state must match before the default values are compared.
        if ( !super.equals(obj) ) {
            return false;
        }
        if (!(obj instanceof LongConverter)) {
            return false;
        }
        LongConverter con = CommonUtils.cast(obj);
        if (!ObjectUtils.equals(getDefaultValue(), con.getDefaultValue())) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        return getClass().getName().hashCode();
    }

    @Override
    public Long copy(Object obj) {
        if (obj == null) {
            return null;
        } 
        // Long is immutable, so the converted value is itself the copy.
        return convertObject(obj);
    }
    
    
}
