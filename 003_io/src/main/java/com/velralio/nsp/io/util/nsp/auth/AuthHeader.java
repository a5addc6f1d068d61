package com.velralio.nsp.io.util.nsp.auth;

import com.velralio.nsp.io.util.exception.InvalidParameterException;

import org.apache.commons.lang3.StringUtils;

/**
 * Holds exactly one authentication header, chosen by the first non-empty argument in the order
 * cookie, tenant access key, access token.
 */
public class AuthHeader {

	private static final String COOKIE_FORMAT = "APISID=";

	static final String HKEY_COOKIE = "Cookie";

	static final String HKEY_TENANT_ACCESS_KEY = "X-Tenant-Access-Key";

	static final String HKEY_AUTHORIZATION = "Authorization";

	private final String key;

	private final String value;

	/**
	 * Instantiates a new auth header.
	 *
	 * @param cookie          the cookie
	 * @param tenantAccessKey the access key
	 */
	public AuthHeader(final String cookie, final String tenantAccessKey) {
		this(cookie, tenantAccessKey, null);
	}

	public AuthHeader(final String cookie, final String tenantAccessKey, final String accessToken) {
		if (StringUtils.isNotEmpty(cookie)) {
			this.key = HKEY_COOKIE;
			// Adds the prefix only when missing: "abc" becomes "APISID=abc" and "APISID=abc" stays
			// as is.
			this.value = cookie.startsWith(COOKIE_FORMAT) ? cookie : COOKIE_FORMAT + cookie;
		} else if (StringUtils.isNotEmpty(tenantAccessKey)) {
			this.key = HKEY_TENANT_ACCESS_KEY;
			this.value = tenantAccessKey;
		} else if (StringUtils.isNotEmpty(accessToken)) {
			this.key = HKEY_AUTHORIZATION;
			// The token is sent as given, with no scheme added to the Authorization value.
			this.value = accessToken;
		} else {
			// All three null or empty leaves no header to choose, so construction fails.
			throw new InvalidParameterException("Invalid auth header.");
		}
	}

	/**
	 * Gets the key.
	 *
	 * @return the key
	 */
	public String getKey() {
		return key;
	}

	/**
	 * Gets the value.
	 *
	 * @return the value
	 */
	public String getValue() {
		return value;
	}

	/**
	 * Checks if is tenant.
	 *
	 * @return true, if is tenant
	 */
	public boolean isTenant() {
		// True only when the tenant access key was chosen, i.e. no cookie was given.
		return HKEY_TENANT_ACCESS_KEY.equals(key);
	}
}
