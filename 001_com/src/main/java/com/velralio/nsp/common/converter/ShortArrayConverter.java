/*
 * Builds primitive short[] arrays, with each element converted by the Short unit converter passed
 * in; this class supplies only the array factory and the per-slot store.
 */
package com.velralio.nsp.common.converter;

public class ShortArrayConverter extends AbstractArrayConverter<short[], Short> {

    private static final long serialVersionUID = 1270901769247762247L;

    protected ShortArrayConverter(Converter<Short> unitConverter) {
        super(unitConverter);
    }

    @Override
    protected short[] newArrayInstance(int size) {
        // Java fills a new short array with 0 in every slot.
        return new short[size];
    }
    
    /**
     * A primitive array cannot hold null, so a null element becomes 0.
     */
    @Override
    protected void setArray(short[] array, int i, Short value) {
        if ( value != null ) {
            array[i] = value.shortValue();
        } else {
            array[i] = 0;
        }
    }
}
