/*
 * Exchanges proxy login data for an access token. `operate` reads the required proxyInfo
 * parameter, decrypts the password stored under encryptedPassword in its extension, and sets it as
 * the app password. It then asks the subclass's `getAuthToken`. The token goes out in an
 * `AuthTokens` header keyed by the endpoint's service key and access_token, with a blank body. The
 * endpoint must be an `AbstractProxyAuthEndpoint`, which supplies both decryption and the service
 * key.
 */
package com.velralio.nsp.io.component.framework;

import com.velralio.nsp.io.component.AuthTokens;
import com.velralio.nsp.io.component.ComponentResult;
import com.velralio.nsp.io.util.exception.InternalSystemErrorException;
import com.velralio.nsp.io.util.nsp.auth.ProxyInfo;

import java.util.Map;
import java.util.Objects;

import org.apache.camel.Endpoint;

public abstract class AbstractGetTokenProducer extends AbstractBaseProducer {

  private static final String PARAM_PROXY_INFO = "proxyInfo";
  private static final String KEY_ACCESS_TOKEN = "access_token";

  public AbstractGetTokenProducer(AbstractBaseEndpoint endpoint) {
    super(endpoint);
  }


  @Override
  protected final OperationOutput operate(OperationInput input) {
    ProxyInfo proxyInfo = getNonNullParameter(PARAM_PROXY_INFO, ProxyInfo.class);
    String appPassword = extractPassword(proxyInfo);
    // Must happen before `getAuthToken`, which receives only proxyInfo; any appPassword already in
    // proxyInfo is replaced.
    proxyInfo.setAppPassword(appPassword);

    String token = getAuthToken(proxyInfo);

    // A null token from the subclass is reported as unauthorized rather than sent as an empty
    // header.
    if (token == null) {
      throw createException(DefaultErrorCode.EC_UNAUTHORIZED);
    }

    AuthTokens authTokens = new AuthTokens();
    authTokens.addToken(getAbstractProxyAuthEndpoint().getServiceKey(), KEY_ACCESS_TOKEN, token);

    return new OperationOutput(ComponentResult.BLANK).addHeader(AuthTokens.getHeaderName(), authTokens);
  }

  private String extractPassword(ProxyInfo proxyInfo) {
    Map<?, ?> extension = proxyInfo.getExtension();
    String passwordKey = "encryptedPassword";
    // A missing extension, a missing key or a non-string value all end in an unauthorized error
    // below.
    if (!Objects.isNull(extension)
        && extension.containsKey(passwordKey)
        && extension.get(passwordKey) instanceof String) {
      String encryptedPassword = String.class.cast(extension.get(passwordKey));
      AbstractProxyAuthEndpoint endpoint = getAbstractProxyAuthEndpoint();
      // The app user id is passed to decrypt together with the encrypted text.
      return endpoint.decrypt(encryptedPassword, proxyInfo.getAppUserId());
    }
    throw createException(DefaultErrorCode.EC_UNAUTHORIZED);
  }

  /**
   * Gets the auth token.
   *
   * @param proxyInfo
   *          the proxy info
   * @return the auth token
   */
  protected abstract String getAuthToken(ProxyInfo proxyInfo);

  private AbstractProxyAuthEndpoint getAbstractProxyAuthEndpoint() {
	Endpoint endpoint = getEndpoint();
    // Any other endpoint type is a setup error, reported as an internal system error.
    if (!(endpoint instanceof AbstractProxyAuthEndpoint)) {
      throw new InternalSystemErrorException("invalid endpoint");
    }
    return AbstractProxyAuthEndpoint.class.cast(endpoint);
  }
}
