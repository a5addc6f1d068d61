/*
 * Pairs a DateTime unit converter with the base array converter, supplying only DateTime[]
 * allocation of the requested size.
 */
package com.velralio.nsp.common.converter;

import org.joda.time.DateTime;

public class DateTimeArrayConverter extends AbstractArrayConverter<DateTime[], DateTime> {

    private static final long serialVersionUID = 2973828629743817231L;

    protected DateTimeArrayConverter(Converter<DateTime> unitConverter) {
        super(unitConverter);
    }

    @Override
    protected DateTime[] newArrayInstance(int size) {
        return new DateTime[size];
    }

}
