package com.velralio.nsp.io.util.nsp.auth;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Map;

/**
 * The Class ProxyInfo.
 */
public final class ProxyInfo {

	/**
	 * Each field maps to a snake_case JSON key through its annotation; the public no-arg
	 * constructor and setters let Jackson populate the object.
	 */
	@JsonProperty("proxy_id")
	private String proxyId;

	@JsonProperty("app_id")
	private String appId;

	@JsonProperty("app_group_id")
	private String appGroupId;

	@JsonProperty("app_user_id")
	private String appUserId;

	@JsonProperty("app_password")
	private String appPassword;

	/**
	 * Free-form map kept as read from the "extension" key, with no typing of its keys or values.
	 */
	@JsonProperty("extension")
	private Map<Object, Object> extension;

	/**
	 * Boxed so an absent "share" key stays null instead of defaulting to false.
	 */
	@JsonProperty("share")
	private Boolean share;

	/**
	 * Gets the proxyId.
	 *
	 * @return the proxyId
	 */
	public String getProxyId() {
		return this.proxyId;
	}

	/**
	 * Gets the appId.
	 *
	 * @return the appId
	 */
	public String getAppId() {
		return this.appId;
	}

	/**
	 * Gets the appGroupId.
	 *
	 * @return the appGroupId
	 */
	public String getAppGroupId() {
		return this.appGroupId;
	}

	/**
	 * Gets the appUserId.
	 *
	 * @return the appUserId
	 */
	public String getAppUserId() {
		return this.appUserId;
	}

	/**
	 * Gets the appPassword.
	 *
	 * @return the appPassword
	 */
	public String getAppPassword() {
		return this.appPassword;
	}

	/**
	 * Gets the extension.
	 *
	 * @return the extension
	 */
	public Map<Object, Object> getExtension() {
		return this.extension;
	}

	/**
	 * Gets the share.
	 *
	 * @return the share
	 */
	public Boolean getShare() {
		return this.share;
	}

	/**
	 * Sets the proxyId.
	 *
	 * @param proxyId the proxyId
	 */
	public void setProxyId(String proxyId) {
		this.proxyId = proxyId;
	}

	/**
	 * Sets the appId.
	 *
	 * @param appId the appId
	 */
	public void setAppId(String appId) {
		this.appId = appId;
	}

	/**
	 * Sets the appGroupId.
	 *
	 * @param appGroupId the appGroupId
	 */
	public void setAppGroupId(String appGroupId) {
		this.appGroupId = appGroupId;
	}

	/**
	 * Sets the appUserId.
	 *
	 * @param appUserId the appUserId
	 */
	public void setAppUserId(String appUserId) {
		this.appUserId = appUserId;
	}

	/**
	 * Sets the appPassword.
	 *
	 * @param appPassword the appPassword
	 */
	public void setAppPassword(String appPassword) {
		this.appPassword = appPassword;
	}

	/**
	 * Sets the extension.
	 *
	 * @param extension the extension
	 */
	public void setExtension(Map<Object, Object> extension) {
		this.extension = extension;
	}

	/**
	 * Sets the share.
	 *
	 * @param share the share
	 */
	public void setShare(Boolean share) {
		this.share = share;
	}

	/**
	 * Instantiates a new proxy info.
	 */
	public ProxyInfo() {

	}

	/**
	 * To string.
	 * 
	 * @return the string
	 */
	@Override
	public String toString() {
		// Lists every field through its getter, including the ones that are null; the password value is masked.
		return "ProxyInfo(proxyId=" + this.getProxyId() + ", appId=" + this.getAppId() + ", appGroupId="
				+ this.getAppGroupId() + ", appUserId=" + this.getAppUserId() + ", appPassword="
				+ (this.getAppPassword() == null ? null : "****")
				+ ", extension=" + this.getExtension() + ", share=" + this.getShare() + ")";
	}
}
