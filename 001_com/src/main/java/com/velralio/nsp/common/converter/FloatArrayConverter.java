/*
 * Fills float[] arrays from the values of the per-element Float converter; a null element becomes
 * 0 because a primitive float slot cannot hold null.
 */
package com.velralio.nsp.common.converter;

// 配列値をコンバートする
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
		if (value != null) {
			array[i] = value;
		} else {
			array[i] = 0;
		}
	}
}
