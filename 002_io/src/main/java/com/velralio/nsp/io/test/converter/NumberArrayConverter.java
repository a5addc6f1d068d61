/*
 * Builds Number arrays from a Number unit converter, storing each element as is and an Integer 0
 * where an element converts to null. A result array can therefore mix Integer with other Number
 * types.
 */
package com.velralio.nsp.io.test.converter;

public class NumberArrayConverter extends AbstractArrayConverter<Number[], Number> {

    private static final long serialVersionUID = 1270901769247762247L;

    protected NumberArrayConverter(Converter<Number> unitConverter) {
        super(unitConverter);
    }

    @Override
    protected Number[] newArrayInstance(int size) {
        return new Number[size];
    }
    
    @Override
    protected void setArray(Number[] array, int i, Number value) {
        if ( value != null ) {
            array[i] = value;
        } else {
            array[i] = 0;
        }
    }
}
