/*
 * Holds the metadata of one operation as a Jackson-mapped bean, including its names, run
 * environment, parameter list, scopes, output formats, action parameters, flags and a nested list
 * of properties. The fields are read and written through plain getters and setters. The one
 * exception is getExecEnv, which puts "cloud" in place of an unset value. clone builds a copy
 * whose lists are new ArrayList instances filled with cloned elements, so changing the copy's
 * lists leaves the original's lists untouched. A list that is null stays null in the copy, and
 * fields marked NON_NULL or NON_EMPTY are then left out of the JSON.
 */
package com.velralio.nsp.io.component.framework.resource;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonInclude.Include;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * オペレーション情報を格納するオブジェクト
 */
public final class OperationInfo implements Cloneable {

    /**
     * オペレーション名
     */
    @JsonProperty("name")
    private String                       name;

    /**
     * オペレーション表示名
     */
    @JsonProperty("displayName")
    private String                       displayName;

    /**
     * オペレーションの説明
     */
    @JsonProperty("description")
    private String                       description;

    /**
     * 実行環境
     */
    @JsonProperty("execEnv")
    private String                       execEnv;

    /**
     * プロデューサークラス名
     */
    @JsonInclude(Include.NON_NULL)
    @JsonProperty("producerClassName")
    private String                       producerClassName;

    /**
     * パラメーター
     */
    @JsonProperty("parameters")
    private List<OperationParameterInfo> parameters;

    /**
     * スコープ情報
     */
    @JsonInclude(Include.NON_NULL)
    @JsonProperty("oauthScopes")
    private List<String>                 oauthScopes;

    /**
     * 出力形式
     */
    @JsonProperty("outputFormats")
    private List<OutputFormat>           outputFormats;

    /**
     * アクションパラメーターリスト
     */
    @JsonInclude(Include.NON_NULL)
    @JsonProperty("actionParameters")
    private List<ActionParameter>        actionParameters;

    /**
     * Cookie利用の有無
     */
    @JsonInclude(Include.NON_NULL)
    @JsonProperty("useCookie")
    private Boolean                      useCookie;

    /**
     * 認証情報不要の指定
     */
    @JsonInclude(Include.NON_NULL)
    @JsonProperty("requireNoCredentials")
    private Boolean                      requireNoCredentials;

    /**
     * コンポーネントに登録されているプロパティ
     */
    @JsonInclude(Include.NON_EMPTY)
    @JsonProperty("properties")
    private List<List<OperationProperty>>           properties;

    /**
     * 実行環境情報を返します。未設定の場合は "cloud" を返します。
     *
     * @return 実行環境
     */
    public String getExecEnv() {
        // StringUtils.isNotEmpty is false for both null and "", so either one yields "cloud",
        // while a blank value such as " " is returned unchanged. Jackson serializes through this
        // getter rather than the field, so an unset value is written out as "cloud".
        return StringUtils.isNotEmpty(this.execEnv) ? this.execEnv : "cloud";
    }

    /**
     * このインスタンスの複製を作成して返します。
     *
     * @return このインスタンスの複製
     */
    @Override
    public OperationInfo clone() {
        try {
            // Object.clone copies every field by reference. The Strings and Booleans are immutable
            // and can be shared, but each list still belongs to the original until it is replaced
            // below.
            OperationInfo clone = (OperationInfo)super.clone();
            // Each list is swapped for a fresh ArrayList before elements are added, so the copy
            // never writes into the original's list. The loop walks a toArray snapshot instead of
            // the live list. A null element would throw NullPointerException at arg.clone().
            if (getParameters() != null) {
                clone.setParameters(new ArrayList<>());
                for (OperationParameterInfo arg : getParameters().toArray(new OperationParameterInfo[0])) {
                    clone.getParameters().add(arg.clone());
                }
            }
            // Scope strings are immutable, so copying their references into a new list is enough.
            if (getOauthScopes() != null) {
                clone.setOauthScopes(new ArrayList<>());
                clone.getOauthScopes().addAll(getOauthScopes());
            }
            // Output formats and action parameters are cloned element by element in the same way
            // as the parameters. How deep each element copy goes depends on that class's own
            // clone.
            if (getOutputFormats() != null) {
                clone.setOutputFormats(new ArrayList<>());
                for (OutputFormat arg : getOutputFormats().toArray(new OutputFormat[0])) {
                    clone.getOutputFormats().add(arg.clone());
                }
            }
            if (getActionParameters() != null) {
                clone.setActionParameters(new ArrayList<>());
                for (ActionParameter arg : getActionParameters().toArray(new ActionParameter[0])) {
                    clone.getActionParameters().add(arg.clone());
                }
            }
            // properties is a list of lists. For [[a, b], [c]], the outer list and both inner
            // lists are rebuilt, giving [[a', b'], [c']] in the same order.
            // OperationProperty.clone is shallow, so each cloned property still shares its sort
            // list and display object with the original.
            if (getProperties() != null) {
                clone.setProperties(new ArrayList<>());
                for (List<OperationProperty> arg : getProperties().toArray(new List[0])) {
                    List<OperationProperty> tmpList = new ArrayList<>();
                    // tmpList is attached to the outer list first and filled afterwards; it is the
                    // same reference, so the copies still end up in the outer list.
                    clone.getProperties().add(tmpList);
                    for (OperationProperty arg2 : arg.toArray(new OperationProperty[0])) {
                        tmpList.add(arg2.clone());
                    }
                }
            }
            return clone;
        } catch (CloneNotSupportedException e) {
            // This cannot happen here because the class implements Cloneable. Wrapping the
            // exception keeps the checked exception out of the method signature.
            throw new RuntimeException(e);
        }
    }

    /**
     * オペレーション名を返します。
     *
     * @return オペレーション名
     */
    public String getName() {
        return this.name;
    }

    /**
     * オペレーション表示名を返します。
     *
     * @return オペレーション表示名
     */
    public String getDisplayName() {
        return this.displayName;
    }

    /**
     * オペレーション説明を返します。
     *
     * @return オペレーション説明
     */
    public String getDescription() {
        return this.description;
    }

    /**
     * プロデューサー名を取得する
     *
     * @return プロデューサー名
     */
    public String getProducerClassName() {
        return this.producerClassName;
    }

    /**
     * パラメータのリストを返します。<br>
     *
     * @return パラメータのリスト
     */
    public List<OperationParameterInfo> getParameters() {
        // The returned list is the stored instance itself, so adding to it changes this object;
        // use clone for an independent list.
        return this.parameters;
    }

    /**
     * スコープのリストを返します。
     *
     * @return スコープのリスト
     */
    public List<String> getOauthScopes() {
        return this.oauthScopes;
    }

    /**
     * 出力形式のリストを返します。
     *
     * @return 出力形式のリスト
     */
    public List<OutputFormat> getOutputFormats() {
        return this.outputFormats;
    }

    /**
     * アクションパラメーターリストを返します。
     *
     * @return アクションパラメーターリスト
     */
    public List<ActionParameter> getActionParameters() {
        return this.actionParameters;
    }

    /**
     * Cookie利用の有無を取得する
     *
     * @return Cookie利用の有無
     */
    public Boolean getUseCookie() {
        // Returns null when never set, and NON_NULL keeps that out of the JSON. Unboxing the null
        // to boolean throws NullPointerException.
        return this.useCookie;
    }

    /**
     * 認証情報不要の指定を取得する
     *
     * @return 認証情報不要の指定
     */
    public Boolean getRequireNoCredentials() {
        // Like useCookie, this is three-state: true, false, or null for unset.
        return this.requireNoCredentials;
    }
    /**
     * コンポーネントに登録されているプロパティ
     *
     * @return プロパティ
     */
    public List<List<OperationProperty>> getProperties() {
        // NON_EMPTY leaves both a null and an empty outer list out of the JSON, but an outer list
        // holding only empty inner lists is still written.
        return this.properties;
    }

    /**
     * オペレーション名を設定します。
     *
     * @param name
     *            オペレーション名
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     *
     * オペレーション表示名を設定します。
     *
     * @param displayName
     *            オペレーション表示名
     */
    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    /**
     *
     * オペレーション説明を設定します。
     *
     * @param description
     *            オペレーション説明
     */
    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * 実行環境情報を設定します。
     *
     * @param execEnv
     *            実行環境
     */
    public void setExecEnv(String execEnv) {
        this.execEnv = execEnv;
    }

    /**
     * プロデューサー名を設定します。
     *
     * @param producerClassName
     *            プロデューサー名
     */
    public void setProducerClassName(String producerClassName) {
        this.producerClassName = producerClassName;
    }

    /**
     * パラメータのリストを設定します。<br>
     *
     * @param parameters
     *            パラメータのリスト
     */
    public void setParameters(List<OperationParameterInfo> parameters) {
        // The list is stored as given, not copied, so later changes the caller makes to it show
        // through this object.
        this.parameters = parameters;
    }

    /**
     * スコープのリストを設定します。
     *
     * @param oauthScopes
     *            スコープのリスト
     */
    public void setOauthScopes(List<String> oauthScopes) {
        this.oauthScopes = oauthScopes;
    }

    /**
     * 出力形式のリストを設定します。
     *
     * @param outputFormats
     *            出力形式のリスト
     */
    public void setOutputFormats(List<OutputFormat> outputFormats) {
        this.outputFormats = outputFormats;
    }

    /**
     * アクションパラメーターリストを設定します。
     *
     * @param actionParameters
     *            アクションパラメーターリスト
     */
    public void setActionParameters(List<ActionParameter> actionParameters) {
        this.actionParameters = actionParameters;
    }

    /**
     * Cookie利用の有無を設定します。
     *
     * @param useCookie
     *            Cookie利用の有無
     */
    public void setUseCookie(Boolean useCookie) {
        this.useCookie = useCookie;
    }

    /**
     * 認証情報不要の指定を設定します。
     *
     * @param requireNoCredentials
     *          認証情報不要の指定
     */
    public void setRequireNoCredentials(Boolean requireNoCredentials) {
        this.requireNoCredentials = requireNoCredentials;
    }

    /**
     * コンポーネントに登録されているプロパティを設定します。
     *
     * @param properties
     *            コンポーネントに登録されているプロパティ
     */
    public void setProperties(List<List<OperationProperty>> properties) {
        // Stored by reference like the other list setters; the inner lists are not checked for
        // null.
        this.properties = properties;
    }
}
