/*
 * Chains converters. convertObject feeds the input to each converter in constructor order, and
 * each result becomes the next converter's input. convertString and copy use only the last
 * converter, so that converter's type decides how the final value is printed and copied.
 */
package com.velralio.nsp.common.converter;

import com.velralio.nsp.common.util.CommonUtils;

import java.sql.Connection;

public class PipeConverter extends AbstractConverter<Object>
{

    private static final long serialVersionUID = -1013527725902458784L;
    private Converter<?>[] converters = null;

    public PipeConverter(Converter<?>... converters) {
        this.converters = converters;
    }

    @Override
    public Object convertObject(Object value) {
        // With an empty converter array the loop does nothing and the input is returned unchanged.
        Object ret = value;
        for (Converter<?> converter : converters) {
            ret = converter.convertObject(ret);
        }
        return ret;
    }

    @Override
    public Object convertObject(Object value, Connection conn) {
        // Threads the same connection through every stage of the chain.
        Object ret = value;
        for (Converter<?> converter : converters) {
            ret = converter.convertObject(ret, conn);
        }
        return ret;
    }

    @Override
    public String convertString(Object value) {
        Converter<?> converter = CommonUtils.last(converters);
        return ((Converter<Object>) converter).convertString(value);
    }

    @Override
    public Object copy(Object obj) {
        if (obj == null) {
            return null;
        } 
        // The value is run through the whole chain first, then the last stage copies the result.
        return CommonUtils.last(converters).copy(convertObject(obj));
    }    
}
