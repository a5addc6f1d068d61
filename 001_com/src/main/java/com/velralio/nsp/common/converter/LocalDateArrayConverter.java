/*
 * Supplies LocalDate[] arrays to AbstractArrayConverter and copies each converted element in
 * unchanged, leaving null entries as null.
 */
package com.velralio.nsp.common.converter;

import java.time.LocalDate;

public class LocalDateArrayConverter extends AbstractArrayConverter<LocalDate[], LocalDate> {
	private static final long serialVersionUID = -5921557202553759609L;


	protected LocalDateArrayConverter(Converter<LocalDate> unitConverter) {
		super(unitConverter);
	}

	@Override
	protected LocalDate[] newArrayInstance(int size) {
		return new LocalDate[size];
	}

	@Override
	protected void setArray(LocalDate[] array, int i, LocalDate value) {		
			array[i] = value;
	}
}
