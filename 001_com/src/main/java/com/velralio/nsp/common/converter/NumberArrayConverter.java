/*
 * Fills Number[] arrays from the per-element Number converter, replacing a null element with the
 * literal 0 autoboxed to an Integer, so the array holds no nulls.
 */
package com.velralio.nsp.common.converter;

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
		if (value != null) {
			array[i] = value;
		} else {
			array[i] =0;
		}
	}
}
