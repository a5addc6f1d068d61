/*
 * Converts values to Short and back to text, optionally through the NumberFormat supplied by the
 * base class. convertObject picks a path by type. Empty input yields the default, Short is
 * returned as is, other numbers are narrowed, booleans map to 1 or 0, and byte arrays are read as
 * a big-endian short. Strings and other objects are parsed by convert, whose behaviour depends on
 * whether a number format is set.
 */
package com.velralio.nsp.common.converter;

import com.velralio.nsp.common.util.CommonUtils;
import org.apache.commons.lang3.ObjectUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class ShortConverter extends AbstractNumberConverter<Short> {

    private static final long serialVersionUID = -7210830756251120344L;
    private static final Short ZERO = (short)0;
    private static final Short ONE = (short)1;
    
    public ShortConverter() {
    }

    @Override
    public Short convertObject(Object value) {
        if (CommonUtils.isEmpty(value)) {
            return getDefaultValue();
        } else if (value instanceof Short) {
            return (Short) value;
        } else if (value instanceof String) {
            // Trimming lets " 12 " parse as 12; Short.valueOf rejects surrounding whitespace.
            return convert(((String)value).trim());
        } else if ( value instanceof Number ) {
            // shortValue keeps only the low 16 bits, so an Integer 70000 becomes 4464 (70000 -
            // 65536) instead of failing.
            return ((Number)value).shortValue();
        } else if ( value instanceof Boolean ) {
            if ( (Boolean)value ) {
                return ONE;
            } else {
                return ZERO;
            }
        } else if ( value instanceof byte[]) {
            // Reads the first two bytes big-endian: {0x01, 0x02} gives 258. Extra bytes are
            // ignored, and fewer than two throw BufferUnderflowException.
            return ShortConverter.toShort((byte[]) value);
        } else {
            return convert(value.toString());
        }
    }

    private Short convert(String value) {
        // Without a format, Short.valueOf throws NumberFormatException for decimals or values
        // outside -32768..32767.
        if ( getNumberFormat() == null ){
            return Short.valueOf(value);
        } else {
            // This switches the shared format to integer-only parsing for every later use too. The
            // parsed number is then narrowed with shortValue, so out-of-range input wraps rather
            // than fails.
            getNumberFormat().setParseIntegerOnly(true);
            return parse(value).shortValue();
        }

    }

    @Override
    public String convertString(Short value) {
        if (value == null) {
            return null;
        } else if ( getNumberFormat() == null ) {
            return value.toString();
        } else {
            return format(value);
        }
    }

    public static short toShort(byte[] bytes) {
        ByteBuffer keyBuffer = ByteBuffer.wrap(bytes);
        keyBuffer.order(ByteOrder.BIG_ENDIAN);
        return keyBuffer.getShort();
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
        if (!(obj instanceof ShortConverter)) {
            return false;
        }
        ShortConverter con = CommonUtils.cast(obj);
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
    public Short copy(Object obj) {
        if (obj == null) {
            return null;
        } 
        // Short is immutable, so converting is enough to produce the copy.
        return convertObject(obj);
    }
    
    
}
