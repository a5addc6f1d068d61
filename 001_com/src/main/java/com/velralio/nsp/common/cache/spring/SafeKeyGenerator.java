package com.velralio.nsp.common.cache.spring;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import org.apache.commons.codec.binary.Hex;

/**
 * Builds cache keys that are also safe memcached keys.
 * A lone non-array parameter is the key itself. Otherwise the parameters are URL-encoded and
 * joined with ':', so the key holds no space or control character; a key longer than
 * MAX_KEY_LENGTH is replaced by the SHA-256 digest of itself.
 */
public class SafeKeyGenerator {

	/**
	 * memcached keys are at most 250 bytes.
	 */
	public static final int MAX_KEY_LENGTH = 250;

	private static final String SEPARATOR = ":";

	private static final String DIGEST_PREFIX = "sha256" + SEPARATOR;

	public static Object generateKey(Object... params) {
		if (params.length == 1 && (params[0] == null || !params[0].getClass().isArray())) {
			return params[0];
		}
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < params.length; i++) {
			if (i != 0) {
				builder.append(SEPARATOR);
			}
			builder.append(encode(toString(params[i])));
		}
		String key = builder.toString();
		if (key.length() > MAX_KEY_LENGTH) {
			return DIGEST_PREFIX + digest(key);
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

	private static String encode(String text) {
		try {
			return URLEncoder.encode(text, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	private static String digest(String key) {
		try {
			MessageDigest md = MessageDigest.getInstance("SHA-256");
			return Hex.encodeHexString(md.digest(key.getBytes(StandardCharsets.UTF_8)));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
