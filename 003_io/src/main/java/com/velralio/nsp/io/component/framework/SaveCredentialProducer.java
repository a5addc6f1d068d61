/*
 * Operation that turns an app user id and password into an encrypted credential. It reads both
 * parameters, asks the proxy-auth endpoint to encrypt the password with the user id, and returns a
 * JSON result holding encryptedPassword and the endpoint's serviceProviderId. The producer must be
 * attached to an AbstractProxyAuthEndpoint; any other endpoint makes operate throw
 * InternalSystemErrorException.
 */
package com.velralio.nsp.io.component.framework;

import com.velralio.nsp.io.component.ComponentJsonResult;
import com.velralio.nsp.io.util.exception.InternalSystemErrorException;

import java.util.HashMap;
import java.util.Map;

import org.apache.camel.Endpoint;

public class SaveCredentialProducer extends AbstractBaseProducer  {

	private static final String KEY_ENCRYPTED_PASSWORD = "encryptedPassword";
	private static final String KEY_SERVICE_PROVIDER_ID = "serviceProviderId";
	private static final String PARAM_APP_PASSWORD = "appPassword";
	private static final String PARAM_APP_USER_ID = "appUserId";

	public SaveCredentialProducer(AbstractBaseEndpoint endpoint) {
		super(endpoint);
	}

	@Override
	protected final OperationOutput operate(OperationInput input) {
		String appUserId = getNonEmptyParameter(PARAM_APP_USER_ID);
		String appPassword = getParameter(PARAM_APP_PASSWORD);
		AbstractProxyAuthEndpoint proxyAuthEndpoint = getAbstractProxyAuthEndpoint();
		String encryptedPassword = proxyAuthEndpoint.encrypt(appPassword, appUserId);
		Map<String, String> result = new HashMap<>();
		result.put(KEY_ENCRYPTED_PASSWORD, encryptedPassword);
		result.put(KEY_SERVICE_PROVIDER_ID, proxyAuthEndpoint.getServiceKey());
		return new OperationOutput(new ComponentJsonResult(result));
	}

	private AbstractProxyAuthEndpoint getAbstractProxyAuthEndpoint() {
		Endpoint endpoint = this.getEndpoint();
		// Fails before the cast when the producer is bound to another endpoint type; instanceof is
		// also false for a null endpoint.
		if(! (endpoint instanceof AbstractProxyAuthEndpoint)){
			throw new InternalSystemErrorException("invalid endpoint");
		}
		AbstractProxyAuthEndpoint proxyAuthEndpoint = AbstractProxyAuthEndpoint.class.cast(endpoint);
		return proxyAuthEndpoint;
	}

}
