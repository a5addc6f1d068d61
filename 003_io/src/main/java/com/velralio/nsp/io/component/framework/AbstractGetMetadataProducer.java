/*
 * Fetches metadata from an external service. `operate` resolves the credential (parameter, then
 * headers, then stored auth token), builds the option map carrying the request's HTTP headers, and
 * returns the subclass's `getMetadataInfo` result as JSON. No paging or complementing is applied
 * here.
 */
package com.velralio.nsp.io.component.framework;

import com.velralio.nsp.io.component.ComponentJsonResult;
import com.velralio.nsp.io.component.framework.resource.MetadataResource;

import java.util.Map;

public abstract class AbstractGetMetadataProducer extends AbstractExternalServiceProducer {

  public AbstractGetMetadataProducer(AbstractBaseEndpoint endpoint) {
    super(endpoint);
  }

  @Override
  protected final OperationOutput operate(OperationInput input) {
    final String credential = this.getCredential(input);
    final Map<String, Object> option = this.getOption();
    // Must run before `getMetadataInfo` so it can read headers with `getHttpHeaderValue`.
    this.setHttpHeaders(option, input);

    final MetadataResource metaInfo = this.getMetadataInfo(credential, option);

    return new OperationOutput(new ComponentJsonResult(metaInfo));
  }

  /**
   * Get metadata information.
   *
   * @param credential
   *          credential information of current login user.
   * @param option
   *          option instance
   * @return metadata information
   */
  protected abstract MetadataResource getMetadataInfo(String credential, Map<String, Object> option);

}
