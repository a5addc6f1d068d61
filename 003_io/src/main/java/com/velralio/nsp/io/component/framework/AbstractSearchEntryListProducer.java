/*
 * Searches entries in an external service. `operate` splits the required query on whitespace into
 * keywords, reads the optional folder id and extensions, and resolves the entry types and
 * credential. It builds the option map with HTTP headers and a checked maxResults, then passes all
 * of these to the subclass's `searchFolderInfo`. The result is complemented with a type filter and
 * given an empty folder id if it has none. It is returned as JSON, wrapped in a `FolderResult`
 * when the option `_outputformat` is "site".
 */
package com.velralio.nsp.io.component.framework;

import com.velralio.nsp.io.component.ComponentJsonResult;
import com.velralio.nsp.io.component.framework.resource.FolderResource;
import com.velralio.nsp.io.component.framework.resource.FolderResult;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public abstract class AbstractSearchEntryListProducer extends AbstractExternalServiceProducer {

  public static final String PARAM_FORMAT = "_outputformat";
  public static final String PARAM_FORMAT_SITE_VALUE = "site";

  private static final String PARAM_QUERY = "query";
  private static final String PARAM_TYPES = "types";
  private static final String PARAM_EXTENSIONS = "extensions";

  public static enum Type {
    FILE, FOLDER;

    static Type valueFrom(final String s) {
      // Matching ignores case, so "file" and "File" both map to FILE. An unknown name throws
      // `IllegalArgumentException`, which `getType` turns into an invalid-params error.
      return Type.valueOf(s.toUpperCase());
    }
  }

  public AbstractSearchEntryListProducer(AbstractBaseEndpoint endpoint) {
    super(endpoint);
  }

  @SuppressWarnings("unchecked")
  @Override
  protected final OperationOutput operate(OperationInput input) {
    final String folderId = this.getParameter(PARAM_FOLDER_ID);
    // For example, "red  car" gives [red, car]; a leading space would add an empty first keyword.
    final List<String> keywords = Arrays.asList(this.getNonEmptyParameter(PARAM_QUERY).split("\\s+"));
    final List<String> extensions = this.getParameter(PARAM_EXTENSIONS, List.class);
    final Set<Type> types = this.getType(input);
    final String credential = this.getCredential(input);
    final Map<String, Object> option = this.getOption();
    this.setHttpHeaders(option, input);
    // Unlike the list producer, maxResults is read from the endpoint parameters, not the option
    // map, with `DEFAULT_MAX_RESULTS` as fallback. The checked value is then put into the option
    // for `searchFolderInfo`.
    final Integer maxResults = this.getParameterWithCheck(PARAM_MAX_RESULTS, DEFAULT_MAX_RESULTS, Integer.class);
    if (maxResults < 1 || maxResults > 100) {
      throw this.createInvalidParamsException(PARAM_MAX_RESULTS);
    }
    option.put(PARAM_MAX_RESULTS, maxResults);

    final FolderResource folderInfo = this.searchFolderInfo(folderId, keywords, extensions, types, credential, option);
    // Passing types lets `complementResource` drop entries of the other kind when only one of file
    // or folder was asked for.
    this.complementResource(folderInfo, maxResults, types, getPrimaryLocales(input));
    if (Objects.isNull(folderInfo.getFolderId())) {
      folderInfo.setFolderId("");
    }
    final OperationOutput output;
    if (Objects.nonNull(option) && Objects.equals("site", option.get(PARAM_FORMAT))) {
      output = new OperationOutput(new ComponentJsonResult(new FolderResult(folderInfo)));
    } else {
      output = new OperationOutput(new ComponentJsonResult(folderInfo));
    }
    return output;
  }

  /**
   * Build format of folderInfo.
   *
   * @param folderId
   *          folderId [String, optional] : The specified folder id.
   * @param keywords
   *          query [String, require] : keywords. Example: ["term1", "term2"].
   * @param extensions
   *          extensions [String,optional] ... example: ["jpg"],"pdf"
   * @param types
   *          entry types to search for (file and/or folder)
   * @param credential
   *          credential instance
   * @param option
   *          option instance
   * @return folderInfo
   */
  protected abstract FolderResource searchFolderInfo(String folderId, List<String> keywords, List<String> extensions, Set<Type> types,
      String credential, Map<String, Object> option);

  /**
   * Resolves the types parameter. If it is absent or null, both FILE and FOLDER are used. A List
   * or String array of names is mapped through `valueFrom`, and duplicates collapse in the set.
   * Any other value type, an unknown name or a non-string list element raises an invalid-params
   * error.
   */
  private Set<Type> getType(OperationInput input) {
    if (!this.containsParameter(PARAM_TYPES)) {
      return new HashSet<>(Arrays.asList(Type.FILE, Type.FOLDER));
    }
    final Set<Type> types = new HashSet<>();
    final Object paramTypes = this.getParameter(PARAM_TYPES, Object.class);
    try {
      if (Objects.isNull(paramTypes)) {
        return new HashSet<>(Arrays.asList(Type.FILE, Type.FOLDER));
      }
      final List<String> typeList;
      if (paramTypes instanceof List) {
        typeList = (List<String>) paramTypes;
      } else if (paramTypes instanceof String[]) {
        typeList = Arrays.asList((String[]) paramTypes);
      } else {
        throw this.createInvalidParamsException(PARAM_TYPES);
      }
      typeList.forEach((t) -> {
        types.add(Type.valueFrom(t));
      });
    } catch (IllegalArgumentException | ClassCastException e) {
      throw this.createInvalidParamsException(PARAM_TYPES);
    }
    // An empty list, e.g. [], falls back to both types, the same as an absent parameter.
    if (Objects.isNull(types) || types.isEmpty()) {
      return new HashSet<>(Arrays.asList(Type.FILE, Type.FOLDER));
    }
    return types;
  }

}
