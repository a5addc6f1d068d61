/*
 * Builds boxed Short[] arrays whose elements come from the given Short unit converter, supplying
 * the array factory and a per-slot store.
 */
package com.velralio.nsp.common.converter;

public class ShortObjectArrayConverter extends AbstractArrayConverter<Short[], Short> {

    private static final long serialVersionUID = 1270901769247762247L;

    protected ShortObjectArrayConverter(Converter<Short> unitConverter) {
        super(unitConverter);
    }

    @Override
    protected Short[] newArrayInstance(int size) {
        // Every slot of a new Short array starts as null until it is set.
        return new Short[size];
    }
    
    /**
     * Null elements are kept, unlike the short[] converter, which stores 0.
     */
    @Override
    protected void setArray(Short[] array, int i, Short value) {
        array[i] = value;
    }
}
