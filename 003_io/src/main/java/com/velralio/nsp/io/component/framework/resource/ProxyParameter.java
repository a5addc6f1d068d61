/*
 * Describes one proxy setting entry, giving its display name, whether it has a confirmation input
 * field, and its validation rules, mapped to and from JSON by Jackson. ProxyParameters holds
 * several of these and clones each one.
 */
package com.velralio.nsp.io.component.framework.resource;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonInclude.Include;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * プロキシー設定の項目
 */
public class ProxyParameter implements Cloneable {

    /** 表示名 */
    @JsonProperty("displayName")
    private String                    displayName;

    /** 確認入力 */
    @JsonInclude(Include.NON_NULL)
    @JsonProperty("isConfirmationInputField")
    private Boolean                   confirmationInputField;

    /** バリデーション */
    @JsonInclude(Include.NON_NULL)
    @JsonProperty("validation")
    private ProxyParameterValidation  validation;

    /**
     * このインスタンスの複製を作成して返します。
     *
     * @return このインスタンスの複製
     */
    @Override
    public ProxyParameter clone() {
        try {
            // The copy shares the validation object with the original, so a change made through
            // clone.getValidation() also shows in the source. The String and Boolean fields are
            // immutable and need no copy.
            final ProxyParameter clone = (ProxyParameter)super.clone();
            return clone;
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * 表示名の値を取得します。
     *
     * @return 表示名
     */
    public String getDisplayName() {
        return this.displayName;
    }

    /**
     * 確認入力の値を取得します。
     *
     * @return 確認入力
     */
    public Boolean getConfirmationInputField() {
        // The JSON key is isConfirmationInputField, not the Java name. null means unset and is
        // left out of the JSON, and unboxing it to boolean throws NullPointerException.
        return this.confirmationInputField;
    }

    /**
     * バリデーションの値を取得します。
     *
     * @return バリデーション
     */
    public ProxyParameterValidation getValidation() {
        // Returns the shared validation object itself, or null when none is set, in which case
        // NON_NULL leaves it out of the JSON.
        return this.validation;
    }

    /**
     * 表示名を設定します。
     *
     * @param displayName 表示名
     */
    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    /**
     * 確認入力を設定します。
     *
     * @param confirmationInputField 確認入力
     */
    public void setConfirmationInputField(Boolean confirmationInputField) {
        this.confirmationInputField = confirmationInputField;
    }

    /**
     * バリデーションを設定します。
     *
     * @param validation バリデーション
     */
    public void setValidation(ProxyParameterValidation validation) {
        this.validation = validation;
    }
}
