/*
 * Holds the validation rules of one proxy setting entry: a required flag and a minimum and maximum
 * length. Each can be null and is left out of the JSON when null. Nothing here ties the values
 * together, so minLength may exceed maxLength.
 */
package com.velralio.nsp.io.component.framework.resource;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonInclude.Include;

/**
 * プロキシー設定項目のバリデーション
 */
public class ProxyParameterValidation implements Cloneable {

    /** 必須チェック */
    @JsonInclude(Include.NON_NULL)
    private Boolean                   required;

    /** 最大文字数 */
    @JsonInclude(Include.NON_NULL)
    private Number                    maxLength;

    /** 最小文字数 */
    @JsonInclude(Include.NON_NULL)
    private Number                    minLength;

    /**
     * このインスタンスの複製を作成して返します。
     *
     * @return このインスタンスの複製
     */
    @Override
    public ProxyParameterValidation clone() {
        try {
            // Boolean is immutable, and a Number read from JSON is one of the immutable boxed
            // types, so the shallow copy from super.clone is independent of the original.
            final ProxyParameterValidation clone = (ProxyParameterValidation)super.clone();
            return clone;
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     *
     * 必須チェックの値を取得します。
     *
     * @return 必須チェック
     */
    public Boolean getRequired() {
        // Three states: true, false, or null for unset. The fields carry no @JsonProperty, so
        // Jackson names these properties from the getters: required, maxLength and minLength.
        return this.required;
    }

    /**
     * 最大文字数の値を取得します。
     *
     * @return 最大文字数
     */
    public Number getMaxLength() {
        // May hold an Integer, Long or Double as deserialized; convert before comparing with a
        // string length.
        return this.maxLength;
    }

    /**
     * 最小文字数の値を取得します。
     *
     * @return 最小文字数
     */
    public Number getMinLength() {
        return this.minLength;
    }

    /**
     * 必須チェックを設定します。
     *
     * @param required 必須チェック
     */
    public void setRequired(Boolean required) {
        this.required = required;
    }

    /**
     * 最大文字数を設定します。
     *
     * @param maxLength 最大文字数
     */
    public void setMaxLength(Number maxLength) {
        this.maxLength = maxLength;
    }

    /**
     * 最小文字数を設定します。
     *
     * @param minLength 最小文字数
     */
    public void setMinLength(Number minLength) {
        this.minLength = minLength;
    }
}
