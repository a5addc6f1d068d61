/*
 * Converts values to Number. Numbers pass through unchanged, and anything else is handed to the
 * Converters registry as a BigDecimal request, and convertString also delegates to that registry.
 * The registry must be set through the constructor or setConverters before a non-number value or
 * convertString arrives.
 */
package com.velralio.nsp.io.test.converter;

import com.velralio.nsp.io.test.util.CommonUtils;
import com.velralio.nsp.io.test.util.ObjectUtils;

import java.math.BigDecimal;

public class NumberConverter extends AbstractConverter<Number> {

    private static final long serialVersionUID = -7755839975092182747L;

    private Converters converters;

    public NumberConverter() {
    }

    public NumberConverter(Converters converters) {
        this.converters = converters;
    }

    protected void setConverters(Converters converters) {
        this.converters = converters;
    }

    @Override
    public Number convertObject(final Object value) {
        // Only null yields the default; unlike the other converters, an empty string is forwarded
        // to the registry.
        if (value == null) {
            return getDefaultValue();
        } else if (value instanceof Number) {
            // Any Number subtype is returned as is, so an Integer stays an Integer rather than
            // becoming a BigDecimal.
            return (Number) value;
        } else {
            return converters.convertObject(value, BigDecimal.class);
        }
    }

    @Override
    public String convertString(Number value) {
        if ( value == null ) {
            return null;
        }
        return converters.convertString(value);
    }
    @Override
    public boolean equals(Object obj) {
        if ( obj == this ) {
            return true;
        }
        if (!(obj instanceof NumberConverter)) {
            return false;
        }
        NumberConverter con = CommonUtils.cast(obj);
        // The registry takes no part in equality; only the default values are compared.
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
    public Number copy(Object obj) {
        if (obj == null) {
            return null;
        } 
        // Numbers pass through convertObject unchanged, so the copy is the same instance.
        return convertObject(obj);
    }
}
