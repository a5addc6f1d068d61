package com.velralio.nsp.io.component.framework;

import com.velralio.nsp.common.util.CommonUtils;
import com.velralio.nsp.io.component.framework.resource.EntryResource;
import com.velralio.nsp.io.component.framework.resource.FolderResource;
import com.velralio.nsp.io.util.FileUtil;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Properties;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;

/**
 * This abstract class provides the single framework supporting external
 * services that require 'auth token'. The main methods of this class are
 * final so developers can only customize the framework using the protected
 * methods.
 * 
 * In order to implement methods with this class as base, please check
 * abstract method description for more information.
 * 
 */
public abstract class AbstractExternalServiceProducer extends AbstractBaseProducer {

  protected static final String PARAM_FOLDER_ID = "folderId";
  protected static final String PARAM_ENTRY_ID = "entryId";
  protected static final String PARAM_CREDENTIAL = "credential";
  protected static final String PARAM_MAX_RESULTS = "maxResults";
  protected static final String PARAM_OPTION = "option";

  protected static final String OPT_HTTP_HEADERS = "__httpHeaders__";
  protected static final int DEFAULT_MAX_RESULTS = 100;

  private final AbstractBaseEndpoint endpoint;

  public AbstractExternalServiceProducer(AbstractBaseEndpoint endpoint) {
    super(endpoint);
    this.endpoint = endpoint;
  }

  /**
   * Search for message header with key by the defined HTTP Header keys in
   * array. Credentials can be retrieved also from parameters. In case both
   * from header and parameter are null, then try to retrieve from nsp system
   * default authentication tokens. If all values are null, throws exception.
   * When cookies are used, the credential is taken from the cookie instead.
   * 
   * @param input
   *          operation input data
   * @return credential from either header with defined keys or parameter
   */
  protected final String getCredential(OperationInput input) {
    // In cookie mode only the APISID cookie is read. Parameter, headers and stored tokens are
    // skipped, and a missing cookie returns null instead of throwing.
    if (this.useCookie()) {
      return input.getHttpCookie("APISID");
    }
    // Precedence is the explicit credential parameter first, then the first non-null header in
    // getCredentialHeaders order, then the stored auth token for this endpoint's service key.
    String credential = this.getParameter(PARAM_CREDENTIAL);
    if (Objects.isNull(credential)) {
      final List<String> hKeys = this.getCredentialHeaders();
      if (Objects.nonNull(hKeys) && !hKeys.isEmpty()) {
        for (final String hKey : hKeys) {
          credential = input.getHttpHeader(hKey);
          if (Objects.nonNull(credential)) {
            break;
          }
        }
      }
    }
    if (Objects.isNull(credential)) {
      credential = this.getAuthToken(input, endpoint.getServiceKey());
    }
    // Reached only when all three sources gave null, so outside cookie mode callers never receive
    // a null credential.
    if (Objects.isNull(credential)) {
      throw createException(DefaultErrorCode.EC_ABSENT_AUTH_INFO);
    }
    return credential;
  }

  /**
   * Checks and sets up folderInfo object as expected by server by implementing
   * any needed changes, such as (1) setting all EntryResource field 'editable'
   * to true by default (show editable icons, etc), (2) setting default file
   * extension of each entry if not set, and (3) localizing each entry's item
   * properties.
   * 
   * @param folderInfo
   *          instance to be manipulated
   * @param locales
   *          possible locales in string
   */
  protected final void complementResource(FolderResource folderInfo, String... locales) {
    // Uses DEFAULT_MAX_RESULTS, so at most 100 entries are kept.
    complementResource(folderInfo, DEFAULT_MAX_RESULTS, locales);
  }

  /**
   * Checks and sets up folderInfo object as expected by server by implementing
   * any needed changes, such as (1) setting all EntryResource field 'editable'
   * to true by default (show editable icons, etc), (2) setting default file
   * extension of each entry if not set, (3) strictly make entries to maximum
   * of maxResults set (strict check), and (4) localizing each entry's item
   * properties.
   * 
   * @param folderInfo
   *          instance to be manipulated
   * @param maxResults
   *          wish value of maximum entries count
   * @param locales
   *          possible locales in string
   */
  protected final void complementResource(FolderResource folderInfo, int maxResults, String... locales) {
    // A null folderInfo is left as is, and no exception is raised.
    if (Objects.nonNull(folderInfo)) {
      // Only a null flag defaults to true. An explicit false is kept.
      if (Objects.isNull(folderInfo.getEditable())) {
        folderInfo.setEditable(true);
      }
      if (Objects.nonNull(folderInfo.getEntries())) {
        // Keeps the first maxResults entries. For example, 150 entries with maxResults 100 leave
        // entries 0 to 99.
        if (folderInfo.getEntries().size() > maxResults) {
          folderInfo.setEntries(folderInfo.getEntries().subList(0, maxResults));
        }
        folderInfo.getEntries().forEach((e) -> {
          // Runs for null or "" only. The extension is then derived from the entry name.
          if (StringUtils.isEmpty(e.getExtension())) {
            e.setExtension(FileUtil.getExt(e.getEntryName()));
          }
          if (Objects.isNull(e.getEditable())) {
            e.setEditable(true);
          }
          // Messages are looked up by the lowercased component name and the given locales. Every
          // item of every property group then takes its localized value from them.
          if (CommonUtils.isNotEmpty(e.getProperties())) {
            final String lowerCaseComponentName = endpoint.getComponentName().toLowerCase();
            final Properties properties = ((AbstractBaseComponent) endpoint.getComponent())
                .getComponentMessageProperties(lowerCaseComponentName, locales);
            e.getProperties().forEach((p) -> p.forEach((item) -> item.setLocalizedValue(properties)));
          }
        });
      } else {
        // A null entry list becomes an empty list, so callers always get a non-null list.
        folderInfo.setEntries(Arrays.asList(new EntryResource[0]));
      }
    }
  }

  /**
   * Checks and sets up folderInfo object as expected by server by implementing
   * any needed changes, such as (1) setting all EntryResource field 'editable'
   * to true by default (show editable icons, etc), (2) setting default file
   * extension of each entry if not set, (3) strictly make entries to maximum
   * of maxResults set (strict check), (4) if given
   * AbstractSearchEntryListProducer.Type(s) != null, filter out file or folder
   * that's not applied, and (5) localizing each entry's item properties.
   * 
   * @param folderInfo
   *          instance to be manipulated
   * @param maxResults
   *          wish value of maximum entries count
   * @param types
   *          search entry types (file or folder) (null means apply both
   *          FILE/FOLDER)
   * @param locales
   *          possible locales in string
   * @see AbstractSearchEntryListProducer.Type
   */
  protected final void complementResource(FolderResource folderInfo, int maxResults, Set<AbstractSearchEntryListProducer.Type> types,
      String... locales) {
    // Type filtering needs types, folderInfo and its entries all non-null. Otherwise this step is
    // skipped.
    if (Objects.nonNull(types) && Objects.nonNull(folderInfo) && Objects.nonNull(folderInfo.getEntries())) {
      final boolean acceptFile = types.contains(AbstractSearchEntryListProducer.Type.FILE);
      final boolean acceptFolder = types.contains(AbstractSearchEntryListProducer.Type.FOLDER);
      // Filters only when exactly one of FILE and FOLDER is requested. With both or neither, all
      // entries are kept. Entry types are compared with the lowercase strings "file" and "folder".
      if (acceptFile ^ acceptFolder) {
        folderInfo.setEntries(folderInfo.getEntries().stream().filter((e) -> (acceptFile && "file".equals(e.getType()))
            || (acceptFolder && "folder".equals(e.getType()))).collect(Collectors.toList()));
      }
    }
    // Filtering runs before truncation, so maxResults counts only the matching entries.
    this.complementResource(folderInfo, maxResults, locales);
  }

  /**
   * Set given OperationInput instance as HTTP Headers at the option config
   * data. This 'transmission' of http headers is then used by service
   * implementers for retrieving actual HTTP Header items from its parent
   * application.
   * 
   * @param option
   * @param input
   * @see #getHttpHeaderValue(String, Map)
   */
  protected final void setHttpHeaders(Map<String, Object> option, OperationInput input) {
    // A null option is ignored without error.
    if (Objects.isNull(option)) {
      return;
    }
    // Stored under the reserved key OPT_HTTP_HEADERS so getHttpHeaderValue can read it back from
    // the same option map.
    option.put(OPT_HTTP_HEADERS, input.getHttpHeaders());
  }

  /**
   * Get configuration of option of given key by name of httpHeaderKey.
   * 
   * @param hKey
   *          HTTP Header key
   * @param option
   * @return matched option item or null if option is null or not match with key
   *         specified or found in given option map
   * @see #setHttpHeaders(Map, OperationInput)
   */
  protected final String getHttpHeaderValue(String hKey, Map<String, Object> option) {
    if (Objects.isNull(option)) {
      return null;
    }
    // This unchecked cast expects the map put by setHttpHeaders. The requested key goes through
    // OperationInput.toHeaderKey before lookup.
    Map<String, String> httpHeaders = (Map<String, String>) option.get(OPT_HTTP_HEADERS);
    return (Objects.nonNull(httpHeaders) ? httpHeaders.get(OperationInput.toHeaderKey(hKey)) : null);
  }

  /**
   * Get maxResults that will be applied to request query from option map.
   * 
   * @param option
   * @return integer maxResults or the default value if option is null or not
   *         found in option map
   */
  protected final Integer getMaxResults(Map<String, Object> option) {
    // Falls back to 100 when option is null or has no maxResults. A non-Integer value throws
    // ClassCastException.
    if (Objects.isNull(option))
      return DEFAULT_MAX_RESULTS;
    Integer maxResults = (Integer) option.get(PARAM_MAX_RESULTS);
    if (maxResults == null)
      return DEFAULT_MAX_RESULTS;
    return maxResults;
  }

  /**
   * List of HTTP Header keys that are used for searching possible credential
   * info. The first non-null HTTP Header value matching these keys is used.
   * 
   * @return possible string keys of values to be used for credential info at
   *         header
   */
  protected List<String> getCredentialHeaders() {
    // The default null skips header lookup, so getCredential goes straight from the parameter to
    // the stored auth token.
    return null;
  }

  /**
   * Overrideable method to provide default implementation of getting option
   * configuration. Default implementation will try to retrieve the config data
   * stored at parameter key defined at {@link #PARAM_OPTION}.
   * 
   * @return option configuration data in key=value mapping
   */
  protected Map<String, Object> getOption() {
    // Never returns null. A missing option yields a new mutable empty map, so callers can put
    // values into it.
    final Map<String, Object> option = getParameter(PARAM_OPTION, Map.class);
    if (option == null) {
      return new HashMap<>();
    }
    return option;
  }

}
