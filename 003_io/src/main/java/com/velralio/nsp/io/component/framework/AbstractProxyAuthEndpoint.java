package com.velralio.nsp.io.component.framework;

import com.velralio.nsp.common.util.Encryption;
import com.velralio.nsp.io.util.nsp.auth.ProxyInfo;

import java.util.Map;

import org.apache.camel.Component;

/**
 * Endpoint of a component that signs in to its service with proxy credentials. The get-token and
 * save-credential operations need it: it loads the credential for a proxy and encrypts and
 * decrypts the app password, keyed by the app user id.
 */
public abstract class AbstractProxyAuthEndpoint extends AbstractBaseEndpoint {

    /**
     * Creates an instance of AbstractProxyAuthEndpoint with given parameters.
     *
     * @param uri
     *            the URI of the endpoint calls this constructor.
     * @param component
     *            the component which calls this constructor.
     * @param operation
     *            the operation of endpoint resource.
     * @param params
     *            the parameters defined in endpoint URI.
     */
    public AbstractProxyAuthEndpoint(String uri, Component component, String operation, Map<String, Object> params) { // NOSONAR
        super(uri, component, operation, params);
    }

    /**
     * Loads the credential of the given proxy.
     *
     * @param proxyInfo
     *            the proxy-information
     * @return the proxy-information with its credential.
     */
    protected abstract ProxyInfo loadCredential(ProxyInfo proxyInfo);

    /**
     * Encrypts the app password of a user.
     *
     * @param password
     *            the app password
     * @param appUserId
     *            the app user id
     * @return the encrypted password
     */
    protected String encrypt(String password, String appUserId) {
        return Encryption.getInstance().encrypt(appUserId, password);
    }

    /**
     * Decrypts a password encrypted by {@link #encrypt(String, String)} for the same user.
     *
     * @param encrypted
     *            the encrypted password
     * @param appUserId
     *            the app user id
     * @return the app password
     */
    protected String decrypt(String encrypted, String appUserId) {
        return Encryption.getInstance().decrypt(appUserId, encrypted);
    }
}
