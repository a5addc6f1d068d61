package com.velralio.nsp.common.cache.spring;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.apache.commons.codec.digest.DigestUtils;

/**
 * Builds cache keys that are also safe memcached keys.
 * A lone non-null, non-array parameter is the key itself. Otherwise the parameters are URL-encoded and
 * joined with ':', so the key holds no space or control character; a key longer than
 * MAX_KEY_LENGTH is replaced by the SHA-256 digest of itself.
 */
public class SafeKeyGenerator {

	/**
	 * memcached keys are at most 250 bytes.
	 */
	private static final int MAX_KEY_LENGTH = 250;

	private static final String SEPARATOR = ":";

	private static final String DIGEST_PREFIX = "sha256" + SEPARATOR;

	public static Object generateKey(Object... params) {
		if (params.length == 1 && params[0] != null && !params[0].getClass().isArray()) {
			return params[0];
		}
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < params.length; i++) {
			if (i != 0) {
				builder.append(SEPARATOR);
			}
			builder.append(URLEncoder.encode(toString(params[i]), StandardCharsets.UTF_8));
		}
		String key = builder.toString();
		if (key.length() > MAX_KEY_LENGTH) {
			return DIGEST_PREFIX + DigestUtils.sha256Hex(key);
		}
		return key;
	}

	private static String toString(Object param) {
		if (param == null || !param.getClass().isArray()) {
			return String.valueOf(param);
		}
		// deepToString of a one element array renders primitive arrays as well.
		String text = Arrays.deepToString(new Object[] { param });
		return text.substring(1, text.length() - 1);
	}
}
