/*
 * Supplies OffsetTime[] arrays to AbstractArrayConverter and copies each converted element in
 * unchanged, keeping null entries as null.
 */
package com.velralio.nsp.common.converter;

import java.time.OffsetTime;

public class OffsetTimeArrayConverter extends AbstractArrayConverter<OffsetTime[], OffsetTime> {
	private static final long serialVersionUID = -5921557202553759609L;


	protected OffsetTimeArrayConverter(Converter<OffsetTime> unitConverter) {
		super(unitConverter);
	}

	@Override
	protected OffsetTime[] newArrayInstance(int size) {
		return new OffsetTime[size];
	}

	@Override
	protected void setArray(OffsetTime[] array, int i, OffsetTime value) {		
			array[i] = value;
	}
}
