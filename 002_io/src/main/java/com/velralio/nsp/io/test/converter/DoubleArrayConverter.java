/*
 * Builds primitive double arrays from a Double unit converter, storing 0.0 wherever the unit
 * converter yields null because a primitive slot cannot hold null.
 */
package com.velralio.nsp.io.test.converter;

public class DoubleArrayConverter extends AbstractArrayConverter<double[], Double> {

    private static final long serialVersionUID = 1270901769247762247L;

    protected DoubleArrayConverter(Converter<Double> unitConverter) {
        super(unitConverter);
    }

    @Override
    protected double[] newArrayInstance(int size) {
        return new double[size];
    }
    
    @Override
    protected void setArray(double[] array, int i, Double value) {
        if ( value != null ) {
            array[i] = value.doubleValue();
        } else {
            array[i] = 0.0;
        }
    }
}
