/*
 * Builds primitive int arrays from an Integer unit converter, writing IntegerConverter.ZERO
 * wherever an element converts to null, since int slots cannot hold null.
 */
package com.velralio.nsp.io.test.converter;

public class IntArrayConverter extends AbstractArrayConverter<int[], Integer> {

    private static final long serialVersionUID = 1270901769247762247L;

    protected IntArrayConverter(Converter<Integer> unitConverter) {
        super(unitConverter);
    }

    @Override
    protected int[] newArrayInstance(int size) {
        return new int[size];
    }
    
    @Override
    protected void setArray(int[] array, int i, Integer value) {
        if ( value != null ) {
            array[i] = value.intValue();
        } else {
            array[i] = IntegerConverter.ZERO;
        }
    }
}
