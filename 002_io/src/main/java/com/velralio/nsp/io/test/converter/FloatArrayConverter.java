/*
 * Builds primitive float arrays from a Float unit converter, writing 0.0f wherever an element
 * converts to null, since float slots cannot hold null.
 */
package com.velralio.nsp.io.test.converter;

public class FloatArrayConverter extends AbstractArrayConverter<float[], Float> {

    private static final long serialVersionUID = 1270901769247762247L;

    protected FloatArrayConverter(Converter<Float> unitConverter) {
        super(unitConverter);
    }

    @Override
    protected float[] newArrayInstance(int size) {
        return new float[size];
    }
    
    @Override
    protected void setArray(float[] array, int i, Float value) {
        if ( value != null ) {
            array[i] = value.floatValue();
        } else {
            array[i] = 0.0f;
        }
    }
}
