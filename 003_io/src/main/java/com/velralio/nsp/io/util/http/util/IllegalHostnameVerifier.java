package com.velralio.nsp.io.util.http.util;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

/**
 * Accepts every host name. Used only when all SSL hosts are trusted (ssl_trust_all_host).
 */
public class IllegalHostnameVerifier implements HostnameVerifier {

	/* (非 Javadoc)
	 * @see javax.net.ssl.HostnameVerifier#verify(java.lang.String, javax.net.ssl.SSLSession)
	 */
	@Override
	public boolean verify(String hostname, SSLSession session) {
		return true;
	}

}
