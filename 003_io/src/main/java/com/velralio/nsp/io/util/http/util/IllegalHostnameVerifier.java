package com.velralio.nsp.io.util.http.util;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/**
 * Delegates to the platform default hostname verifier.
 */
public class IllegalHostnameVerifier implements HostnameVerifier {

	/**
	 * Captured once when the class loads, before this class could have been installed as the
	 * default.
	 */
	private static final HostnameVerifier PLATFORM_VERIFIER = HttpsURLConnection.getDefaultHostnameVerifier();

	/* (非 Javadoc)
	 * @see javax.net.ssl.HostnameVerifier#verify(java.lang.String, javax.net.ssl.SSLSession)
	 */
	@Override
	public boolean verify(String hostname, SSLSession session) {
		// Rejecting when the captured default is this same class avoids delegating back into
		// itself.
		if (PLATFORM_VERIFIER == null || PLATFORM_VERIFIER instanceof IllegalHostnameVerifier) {
			return false;
		}
		return PLATFORM_VERIFIER.verify(hostname, session);
	}

}
