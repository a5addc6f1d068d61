/*
 * Supplies OffsetDateTime[] arrays to AbstractArrayConverter and stores each converted element as
 * given, so nulls from the element converter stay null.
 */
package com.velralio.nsp.common.converter;

import java.time.OffsetDateTime;

public class OffsetDateTimeArrayConverter extends AbstractArrayConverter<OffsetDateTime[], OffsetDateTime> {
	private static final long serialVersionUID = -5921557202553759609L;


	protected OffsetDateTimeArrayConverter(Converter<OffsetDateTime> unitConverter) {
		super(unitConverter);
	}

	@Override
	protected OffsetDateTime[] newArrayInstance(int size) {
		return new OffsetDateTime[size];
	}

	@Override
	protected void setArray(OffsetDateTime[] array, int i, OffsetDateTime value) {		
			array[i] = value;
	}
}
