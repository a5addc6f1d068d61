package com.velralio.nsp.io.component.framework;

import com.velralio.nsp.io.util.nsp.auth.ProxyInfo;

/**
 * Gives a token made of the app user id and the decrypted app password.
 */
public class DemoGetTokenProducer extends AbstractGetTokenProducer {

    public DemoGetTokenProducer(AbstractBaseEndpoint endpoint) {
        super(endpoint);
    }

    @Override
    protected String getAuthToken(ProxyInfo proxyInfo) {
        return proxyInfo.getAppUserId() + ":" + proxyInfo.getAppPassword();
    }
}
