/*
 * Implements the two string hooks of AbstractBinaryConverter; decoding never fails on bad bytes,
 * as new String replaces invalid UTF-8 sequences with U+FFFD.
 */
package com.velralio.nsp.common.converter;

import java.nio.charset.StandardCharsets;

/**
 * Binary converter that reads and writes text as UTF-8.
 */
public class BinaryConverter extends AbstractBinaryConverter {
	private static final long serialVersionUID = -4413591709358232519L;

	@Override
	protected byte[] stringToBinary(String value) {
		return value.getBytes(StandardCharsets.UTF_8);
	}

	@Override
	protected String binaryToString(byte[] bin) {
		return new String(bin, StandardCharsets.UTF_8);
	}
}
