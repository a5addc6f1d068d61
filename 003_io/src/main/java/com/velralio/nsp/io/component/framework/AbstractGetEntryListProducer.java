/*
 * Lists a folder's entries from an external service. `operate` resolves the folder id and
 * credential, builds the option map with the request's HTTP headers and a checked maxResults, and
 * asks the subclass's `getFolderInfo` for the folder. It then complements the result: editable
 * flags, extensions, truncation to maxResults and localized properties. An option `_outputformat`
 * of "site" wraps the folder in a `FolderResult`; otherwise the folder itself is the JSON output.
 */
package com.velralio.nsp.io.component.framework;

import com.velralio.nsp.io.component.ComponentJsonResult;
import com.velralio.nsp.io.component.framework.resource.FolderResource;
import com.velralio.nsp.io.component.framework.resource.FolderResult;

import java.util.Map;
import java.util.Objects;

public abstract class AbstractGetEntryListProducer extends AbstractExternalServiceProducer {

  public static final String PARAM_FORMAT = "_outputformat";
  public static final String PARAM_FORMAT_SITE_VALUE = "site";

  public AbstractGetEntryListProducer(AbstractBaseEndpoint endpoint) {
    super(endpoint);
  }

  @Override
  protected final OperationOutput operate(OperationInput input) {
    final String folderId = this.getParameter(PARAM_FOLDER_ID);
    final String credential = this.getCredential(input);
    final Map<String, Object> option = this.getOption();
    this.setHttpHeaders(option, input);
    final Integer maxResults = this.getMaxResults(option);
    // maxResults comes from the option map, or is 100 when absent. Values outside 1..100 are
    // rejected, so 0 or 101 fails.
    if (maxResults < 1 || maxResults > 100) {
      throw this.createInvalidParamsException(PARAM_MAX_RESULTS);
    }
    // Written back so `getFolderInfo` sees the default even when the option lacked the key.
    option.put(PARAM_MAX_RESULTS, maxResults);

    final FolderResource folderInfo = this.getFolderInfo(folderId, credential, option);
    // Cuts the entry list to maxResults even if the subclass returned more.
    this.complementResource(folderInfo, maxResults, getPrimaryLocales(input));

    final OperationOutput output;
    if (Objects.nonNull(option) && Objects.equals("site", option.get(PARAM_FORMAT))) {
      output = new OperationOutput(new ComponentJsonResult(new FolderResult(folderInfo)));
    } else {
      output = new OperationOutput(new ComponentJsonResult(folderInfo));
    }
    return output;
  }

  /**
   * Get folder information.
   *
   * @param folderId
   *          folderId [String, optional] : The specified folder id.
   * @param credential
   *          credential information of current login user.
   * @param option
   *          option instance
   * @return folder information
   */
  protected abstract FolderResource getFolderInfo(String folderId, String credential, Map<String, Object> option);
}
