package com.velralio.nsp.common.api.client;

import java.util.Map;

/**
 * Default implementation of {@link MaskingConverter}.
 *
 */
public class DefaultMaskingConverter implements MaskingConverter {

	/** The instance of this class */
	private static MaskingConverter INSTANCE = new DefaultMaskingConverter();

	/**
	 * @return the instance of this class
	 */
	public static MaskingConverter getInstance(){
		return INSTANCE;
	}

	@Override
	public String convert(String value) {
		return value;
	}

	@Override
	public Map<String, String> convert(Map<String, String> headers) {
		return headers;
	}

}
