/*
 * Builds int[] arrays from the values of the per-element Integer converter, writing
 * IntegerConverter.ZERO, unboxed to 0, wherever an element converts to null.
 */
package com.velralio.nsp.common.converter;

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
		if (value != null) {
			array[i] = value;
		} else {
			array[i] = IntegerConverter.ZERO;
		}
	}
}
