/*
 * Describes one input parameter of an operation as a Jackson-mapped bean, covering its naming,
 * JSON type, required flag, default value, option values, length and regex limits, class
 * information, per-language display names and flags. The type field starts as
 * JsonDataType.STRING.getValue(), and the three primitive booleans start as false. Every other
 * field starts as null. clone gives the copy its own option-value list, input-type list and
 * display-name map, while the remaining fields are shared by reference. OperationInfo.clone relies
 * on this to produce parameter lists whose elements can be edited without touching the source.
 */
package com.velralio.nsp.io.component.framework.resource;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonInclude.Include;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.velralio.nsp.io.component.JsonDataType;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * オペレーションパラメータ情報を格納するオブジェクト
 */
public final class OperationParameterInfo implements Cloneable {

    /**
     * パラメータ名
     */
    @JsonProperty("name")
    private String             name;

    /**
     * パラメータ表示名
     */
    @JsonProperty("displayName")
    private String             displayName;

    /**
     * パラメータの説明
     */
    @JsonInclude(Include.NON_NULL)
    @JsonProperty("description")
    private String             description;

    /**
     * パラメータのJsonタイプ（string, number, booleanなど）
     *
     */
    @JsonProperty("type")
    private String             type = JsonDataType.STRING.getValue();

    /**
     * 必須パラメータフラグ
     */
    @JsonProperty("required")
    private boolean            required;

    /**
     * パラメータのデフォルト値
     */
    @JsonInclude(Include.NON_NULL)
    @JsonProperty("defaultValue")
    private Object             defaultValue;

    /**
     * 選択肢の値情報
     */
    @JsonInclude(Include.NON_NULL)
    @JsonProperty("optionValues")
    private List<String>         optionValues;

    /**
     * 最大の文字数
     */
    @JsonInclude(Include.NON_NULL)
    @JsonProperty("maxLength")
    private Number              maxLength;

    /**
     * 最小の文字数
     */
    @JsonInclude(Include.NON_NULL)
    @JsonProperty("minLength")
    private Number              minLength;

    /**
     * パラメータのバリデーション正規表現
     */
    @JsonInclude(Include.NON_EMPTY)
    @JsonProperty("validationRegex")
    private String              validationRegex;

    /**
     * パラメータのクラス名情報
     */
    @JsonInclude(Include.NON_EMPTY)
    private String              paramClassName;

    /**
     * パラメータのクラス構造情報
     */
    @JsonInclude(Include.NON_EMPTY)
    private Object             paramClassContent;

    /**
     * 多言語表示名
     */
    @JsonProperty("multilingualDisplayName")
    private Map<String, String> multilingualDisplayName;

    /**
     * ワークフロー固有のパラメータであることを示すフラグ。
     */
    @JsonProperty("onlyFlowParameter")
    private boolean             onlyFlowParameter;

    /**
     * 詳細設定のパラメータであることを示すフラグ。
     */
    @JsonProperty("advanced")
    private boolean             advanced;

    /**
     * POSTデータの直接入力タイプ
     */
    @JsonProperty("additionalInputType")
    private List<String>        additionalInputType;

    /**
     * このインスタンスの複製を作成して返します。
     *
     * @return このインスタンスの複製
     */
    @Override
    public OperationParameterInfo clone() {
        try {
            // super.clone copies all fields as they are. The three containers handled below are
            // then swapped for new ones, while defaultValue, paramClassContent, maxLength and
            // minLength keep pointing at the same objects as the original.
            final OperationParameterInfo clone = (OperationParameterInfo)super.clone();
            // A null list stays null in the copy. A non-null list, even an empty one, becomes a
            // new ArrayList with the same strings in the same order.
            if (getOptionValues() != null) {
                clone.setOptionValues(new ArrayList<>());
                clone.getOptionValues().addAll(getOptionValues());
            }
            // LinkedHashMap keeps insertion order, and putAll inserts in the source's iteration
            // order. A source that yields keys ja then en therefore gives a copy that also yields
            // ja then en.
            if (getMultilingualDisplayName() != null) {
                clone.setMultilingualDisplayName(new LinkedHashMap<>());
                clone.getMultilingualDisplayName().putAll(getMultilingualDisplayName());
            }
            if (getAdditionalInputType() != null) {
                clone.setAdditionalInputType(new ArrayList<>());
                clone.getAdditionalInputType().addAll(getAdditionalInputType());
            }
            return clone;
        } catch (CloneNotSupportedException e) {
            // Cannot happen because the class implements Cloneable; the wrapper only avoids a
            // checked exception.
            throw new RuntimeException(e);
        }
    }

    /**
     * パラメータ名を返します。
     * @return パラメータ名
     */
    public String getName() {
        return this.name;
    }

    /**
     * パラメータ表示名を返します。
     * @return パラメータ表示名
     */
    public String getDisplayName() {
        return this.displayName;
    }

    /**
     * パラメータの説明を返します。
     * @return パラメータの説明
     */
    public String getDescription() {
        return this.description;
    }

    /**
     * パラメータのJsonタイプを返します。（string, number, booleanなど）
     * @return パラメータのJsonタイプ
     */
    public String getType() {
        // Never null unless setType(null) was called, since the field starts with the
        // JsonDataType.STRING value.
        return this.type;
    }

    /**
     * 必須パラメータフラグを返します。
     * @return 必須パラメータフラグ
     */
    public boolean isRequired() {
        // This flag is primitive, so it has no null state and cannot be left out of the JSON as
        // unset; it reads false until it is set.
        return this.required;
    }

    /**
     * パラメータのデフォルト値を返します。
     * @return パラメータのデフォルト値
     */
    public Object getDefaultValue() {
        // Any JSON value can be held here. clone shares this object, so a mutable default such as
        // a list or map is shared between the copies.
        return this.defaultValue;
    }

    /**
     * 選択肢の値情報を返します。
     * @return 選択肢の値情報
     */
    public List<String> getOptionValues() {
        return this.optionValues;
    }
    /**
     * 最大の文字数を返します。
     * @return 最大の文字数
     */
    public Number getMaxLength() {
        // Deserialized values may arrive as Integer, Long or Double. Callers comparing lengths
        // must convert, and intValue() truncates, for example 10.7 becomes 10.
        return this.maxLength;
     }

    /**
     * 最小の文字数を返します。
     * @return 最小の文字数
     */
    public Number getMinLength() {
        return this.minLength;
    }

    /**
     * パラメータのバリデーション正規表現を返します。
     * @return パラメータのバリデーション正規表現
     */
    public String getValidationRegex() {
        // NON_EMPTY leaves out both null and "", so an empty pattern looks the same in the JSON as
        // no pattern.
        return this.validationRegex;
    }

    /**
     * パラメータのクラス名情報を取得します。
     * @return パラメータのクラス名情報
     */
    public String getParamClassName() {
        // The field has no @JsonProperty, so Jackson takes the property name paramClassName from
        // this getter. NON_EMPTY drops null and "".
        return this.paramClassName;
    }

    /**
     * パラメータのクラス構造情報を取得します。
     * @return パラメータのクラス構造情報
     */
    public Object getParamClassContent() {
        // NON_EMPTY omits this value when it is null, or when it is an empty string, collection or
        // map.
        return this.paramClassContent;
    }

    /**
     * 多言語表示名を返します。
     * @return 多言語表示名
     */
    public Map<String, String> getMultilingualDisplayName() {
        // Unlike description, this map has no inclusion rule of its own on this class.
        return this.multilingualDisplayName;
    }

    /**
     * ワークフロー固有のパラメータであることを示すフラグを返します。
     * @return ワークフロー固有のパラメータであることを示すフラグ
     */
    public boolean isOnlyFlowParameter() {
        // A primitive flag, so it defaults to false and is not dropped from the JSON for being
        // unset.
        return this.onlyFlowParameter;
    }

    /**
     * パラメータが詳細設定項目であることを示すフラグを返します。
     * @return 詳細設定項目であることを示すフラグ
     */
    public boolean isAdvanced() {
        return this.advanced;
    }

    /**
     * POSTデータの直接入力タイプを返します。
     * @return POSTデータの直接入力タイプ
     */
    public List<String> getAdditionalInputType() {
        // Like multilingualDisplayName, this has no inclusion rule here; clone gives the copy a
        // new list with the same strings.
        return this.additionalInputType;
    }

    /**
     * パラメータ名を設定します。
     * @param name パラメータ名
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * パラメータ表示名を設定します。
     * @param displayName パラメータ表示名
     */
    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    /**
     * パラメータ説明を設定します。
     * @param description パラメータ説明
     */
    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * パラメータのJsonタイプを設定します。
     * @param type パラメータのJsonタイプ
     */
    public void setType(String type) {
        // Any string is accepted; nothing here checks it against the JsonDataType values.
        this.type = type;
    }

    /**
     * 必須パラメータフラグを設定します。
     * @param required 必須パラメータフラグ
     */
    public void setRequired(boolean required) {
        this.required = required;
    }

    /**
     * パラメータのデフォルト値を設定します。
     * @param defaultValue パラメータのデフォルト値
     */
    public void setDefaultValue(Object defaultValue) {
        // The object is stored as given and is shared with every clone made afterwards.
        this.defaultValue = defaultValue;
    }

    /**
     * 選択肢の値情報を設定します。
     * @param optionValues 選択肢の値情報
     */
    public void setOptionValues(List<String> optionValues) {
        // The list is stored by reference; clone is what gives a copy its own list.
        this.optionValues = optionValues;
    }

    /**
     * 最大の文字数を設定します。
     * @param maxLength 最大の文字数
     */
    public void setMaxLength(Number maxLength) {
        this.maxLength = maxLength;
    }

    /**
     * 最小の文字数を設定します。
     * @param minLength 最小の文字数
     */
    public void setMinLength(Number minLength) {
        // Nothing here checks that minLength is at most maxLength, or that either value is
        // non-negative.
        this.minLength = minLength;
  	}

    /**
     * パラメータのバリデーション正規表現を設定します。
     * @param validationRegex パラメータのバリデーション正規表現
     */
    public void setValidationRegex(String validationRegex) {
        this.validationRegex = validationRegex;
    }

    /**
     * パラメータのクラス名情報を設定します。
     * @param paramClassName パラメータのクラス名情報
     */
    public void setParamClassName(String paramClassName) {
        this.paramClassName = paramClassName;
    }

    /**
     * パラメータのクラス構造情報を設定します。
     * @param paramClassContent パラメータのクラス構造情報
     */
    public void setParamClassContent(Object paramClassContent) {
        this.paramClassContent = paramClassContent;
    }

    /**
     * 多言語表示名を設定します。
     * @param multilingualDisplayName 多言語表示名
     */
    public void setMultilingualDisplayName(Map<String, String> multilingualDisplayName) {
        // Stored by reference; the key order seen by callers is whatever the given map's type
        // provides.
        this.multilingualDisplayName = multilingualDisplayName;
    }

    /**
     * ワークフロー固有のパラメータであることを示すフラグを設定します。
     * @param onlyFlowParameter ワークフロー固有のパラメータであることを示すフラグ
     */
    public void setOnlyFlowParameter(boolean onlyFlowParameter) {
        this.onlyFlowParameter = onlyFlowParameter;
    }

    /**
     * パラメータが詳細設定項目であることを示すフラグを設定します。
     * @param advanced 詳細設定項目であることを示すフラグ
     */
    public void setAdvanced(boolean advanced) {
        this.advanced = advanced;
    }

    /**
     * POSTデータの直接入力タイプを設定します。
     * @param additionalInputType POSTデータの直接入力タイプ
     */
    public void setAdditionalInputType(List<String> additionalInputType) {
        this.additionalInputType = additionalInputType;
    }

}
