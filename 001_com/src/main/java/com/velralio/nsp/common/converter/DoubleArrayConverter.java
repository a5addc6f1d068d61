/*
 * Builds double[] arrays from the values of the per-element Double converter, writing 0 wherever
 * an element converts to null, since a primitive slot cannot hold null.
 */
package com.velralio.nsp.common.converter;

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
		if (value != null) {
			array[i] = value;
		} else {
			array[i] = 0;
		}
	}
}
