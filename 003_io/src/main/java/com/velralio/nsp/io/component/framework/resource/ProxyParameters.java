/*
 * Gathers a component's proxy settings: three fixed entries for app group ID, app user ID and app
 * password, a map of extra named entries, a list giving the display order, and a share flag. clone
 * returns a copy in which each entry, the extension map and the order list are new objects, and
 * each ProxyParameter is cloned once. The copy can be edited without touching the source, except
 * for the validation objects, which ProxyParameter.clone shares.
 */
package com.velralio.nsp.io.component.framework.resource;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonInclude.Include;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * プロキシー設定のパラメータ
 *
 */
public class ProxyParameters implements Cloneable {

    /**
     * appGroupId is left out of the JSON when null, while appUserId and appPassword have no
     * inclusion rule of their own.
     */
    @JsonInclude(Include.NON_NULL)
    @JsonProperty("appGroupId")
    private ProxyParameter             appGroupId;

    @JsonProperty("appUserId")
    private ProxyParameter             appUserId;

    @JsonProperty("appPassword")
    private ProxyParameter             appPassword;

    /**
     * Maps a key to an extra entry. NON_EMPTY omits the map when it is null or empty.
     */
    @JsonInclude(Include.NON_EMPTY)
    @JsonProperty("extension")
    private Map<String, ProxyParameter> extension;

    /**
     * Holds the display order of the items as strings. Nothing here checks them against the fixed
     * fields or the extension keys.
     */
    @JsonInclude(Include.NON_EMPTY)
    @JsonProperty("order")
    private List<String>                      order;

    @JsonInclude(Include.NON_NULL)
    @JsonProperty("shareSetting")
    private Boolean                shareSetting;

    @Override
    public ProxyParameters clone() {
        try {
            // super.clone shares every reference. Each non-null entry below is then replaced with
            // its own clone, and a null entry stays null.
            final ProxyParameters clone = (ProxyParameters)super.clone();
            if (getAppGroupId() != null) {
                clone.setAppGroupId(getAppGroupId().clone());
            }
            if (getAppUserId() != null) {
                clone.setAppUserId(getAppUserId().clone());
            }
            if (getAppPassword() != null) {
                clone.setAppPassword(getAppPassword().clone());
            }
            if (getExtension() != null) {
                clone.setExtension(new LinkedHashMap<>());
                // Entries are copied into tempMap, then walked in that order, putting each key
                // with a cloned value into the new LinkedHashMap so the order is kept. For {a: p1,
                // b: null} the copy gets {a: clone of p1, b: null}, because null values are kept
                // rather than cloned.
                Map<String, ProxyParameter> tempMap = new LinkedHashMap<>();
                tempMap.putAll(getExtension());
                tempMap.forEach((k ,v) -> clone.getExtension().put(k, v != null ? v.clone() : null));
            }
            if (getOrder() != null) {
                // The order strings are immutable, so a new list holding the same references is
                // enough.
                clone.setOrder(new ArrayList<>());
                clone.getOrder().addAll(getOrder());
            }
            return clone;
        } catch (CloneNotSupportedException e) {
            // Cannot happen because the class implements Cloneable; the wrapper only avoids a
            // checked exception.
            throw new RuntimeException(e);
        }
    }

    /**
     *
     * アプリグループIDの値を取得します。
     *
     * @return アプリグループID
     */
    public ProxyParameter getAppGroupId() {
        return this.appGroupId;
    }

    /**
     *
     * アプリユーザーIDの値を取得します。
     *
     * @return アプリユーザーID
     */
    public ProxyParameter getAppUserId() {
        return this.appUserId;
    }

    /**
     *
     * アプリパスワードの値を取得します。
     *
     * @return アプリパスワード
     */
    public ProxyParameter getAppPassword() {
        return this.appPassword;
    }

    /**
     * 追加項目を取得します。
     *
     * @return 追加項目
     */
    public Map<String, ProxyParameter> getExtension() {
        return this.extension;
    }

    /**
     * 項目の表示順の値を取得します。
     *
     * @return 表示順
     */
    public List<String> getOrder() {
        return this.order;
    }

    /**
     * プロキシー共有設定の値を取得します。
     *
     * @return プロキシー共有設定
     */
    public Boolean getShareSetting() {
        // null means unset and is left out of the JSON; unboxing it to boolean throws
        // NullPointerException.
        return this.shareSetting;
    }

    /**
     *
     * アプリグループIDを設定します。
     *
     * @param appGroupId アプリグループID
     */
    public void setAppGroupId(ProxyParameter appGroupId) {
        this.appGroupId = appGroupId;
    }

    /**
     *
     * アプリユーザーIDを設定します。
     *
     * @param appUserId アプリユーザーID
     */
    public void setAppUserId(ProxyParameter appUserId) {
        this.appUserId = appUserId;
    }

    /**
     *
     * アプリパスワードを設定します。
     *
     * @param appPassword アプリパスワード
     */
    public void setAppPassword(ProxyParameter appPassword) {
        this.appPassword = appPassword;
    }

    /**
     * 追加項目を設定します。
     *
     * @param extension 追加項目
     */
    public void setExtension(Map<String, ProxyParameter> extension) {
        // The map is stored as given; clone is what produces an independent LinkedHashMap.
        this.extension = extension;
    }

    /**
     *
     * 項目の表示順を設定します。
     *
     * @param order 項目の表示順
     */
    public void setOrder(List<String> order) {
        this.order = order;
    }

    /**
     * プロキシー共有設定を設定します。
     *
     * @param shareSetting プロキシー共有設定
     */
    public void setShareSetting(Boolean shareSetting) {
        this.shareSetting = shareSetting;
    }
}
