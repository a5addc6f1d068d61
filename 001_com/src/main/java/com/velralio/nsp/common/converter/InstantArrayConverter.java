/*
 * Supplies Instant[] arrays to AbstractArrayConverter and stores each converted element as given,
 * so a null result stays null in the array.
 */
package com.velralio.nsp.common.converter;

import java.time.Instant;

public class InstantArrayConverter extends AbstractArrayConverter<Instant[], Instant> {
	private static final long serialVersionUID = -5921557202553759609L;


	protected InstantArrayConverter(Converter<Instant> unitConverter) {
		super(unitConverter);
	}

	@Override
	protected Instant[] newArrayInstance(int size) {
		return new Instant[size];
	}

	@Override
	protected void setArray(Instant[] array, int i, Instant value) {		
			array[i] = value;
	}
}
