/*
 * Checks proxy login data. `operate` copies appGroupId, the required appUserId, appPassword and
 * the optional extension map from the parameters into a new `ProxyInfo`, then asks the subclass's
 * `verify`. It returns a JSON object whose single key, verified, holds the result. Unlike the
 * other producers, `operate` here is not final, so a subclass may replace the whole flow.
 */
package com.velralio.nsp.io.component.framework;

import com.velralio.nsp.io.component.ComponentJsonResult;
import com.velralio.nsp.io.util.nsp.auth.ProxyInfo;

import java.util.HashMap;
import java.util.Map;

public abstract class AbstractVerifyCredentialProducer extends AbstractBaseProducer {

  private static final String PARAM_APP_GROUP_ID = "appGroupId";
  private static final String PARAM_APP_USER_ID = "appUserId";
  private static final String PARAM_APP_PASSWORD = "appPassword";
  private static final String PARAM_EXTENSION = "extension";

  public AbstractVerifyCredentialProducer(AbstractBaseEndpoint endpoint) {
    super(endpoint);
  }

  protected abstract boolean verify(ProxyInfo proxyInfo);

  @Override
  protected OperationOutput operate(OperationInput inputData) {
    final String appGroupId = this.getParameter(PARAM_APP_GROUP_ID);
    // Only appUserId must be non-empty; the other three values may reach `verify` as null.
    final String appUserId = this.getNonEmptyParameter(PARAM_APP_USER_ID);
    final String appPassword = this.getParameter(PARAM_APP_PASSWORD);
    @SuppressWarnings("unchecked")
    final Map<Object, Object> extension = this.getParameter(PARAM_EXTENSION, Map.class);
    final ProxyInfo proxyInfo = new ProxyInfo();
    proxyInfo.setAppGroupId(appGroupId);
    proxyInfo.setAppUserId(appUserId);
    proxyInfo.setAppPassword(appPassword);
    proxyInfo.setExtension(extension);

    final boolean verified = this.verify(proxyInfo);
    final Map<String, Boolean> result = new HashMap<>();
    if (verified) {
      result.put("verified", true);
    } else {
      result.put("verified", false);
    }
    return new OperationOutput(new ComponentJsonResult(result));
  }
}
