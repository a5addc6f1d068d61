package com.velralio.nsp.io.util.http.util;

import com.velralio.nsp.io.util.exception.InvalidParameterException;
import com.velralio.nsp.io.util.http.request.RequestContent;
import com.velralio.nsp.io.util.nsp.auth.AuthHeader;

import org.apache.commons.lang3.StringUtils;

/**
 * The Class AuthRefresher.
 */
public abstract class AuthRefresher {

	/**
	 * organizationId and federationId are checked non-empty in the constructor, while clientId and
	 * authHeader are stored unchecked and may be null.
	 */
	protected final String organizationId;
	protected final String federationId;
	protected final String clientId;
	protected final AuthHeader authHeader;

	/**
	 * Instantiates a new auth refresher.
	 *
	 * @param organizationId the organization id
	 * @param federationId   the federation id
	 * @param clientId       the client id
	 * @param authHeader     the auth header
	 */
	public AuthRefresher(final String organizationId, final String federationId, final String clientId,
			final AuthHeader authHeader) {

		// Only null or "" is rejected here, so whitespace-only IDs pass; the constructor fails
		// before any field is assigned.
		if (StringUtils.isAnyEmpty(organizationId, federationId)) {
			throw new InvalidParameterException("Organization ID or federation ID is empty.");
		}

		this.organizationId = organizationId;
		this.federationId = federationId;
		// Subclasses reach these two through the protected getters and must handle null
		// themselves.
		this.clientId = clientId;
		this.authHeader = authHeader;
	}

	/**
	 * Refresh post.
	 *
	 * @param content the request content
	 */
	public abstract void refreshPost(RequestContent content);

	/**
	 * Refresh get.
	 *
	 * @param httpGet the http get
	 */
	public abstract void refreshGet(RequestContent httpGet);

	/**
	 * Refresh delete.
	 *
	 * @param httpDelete the http delete
	 */
	public abstract void refreshDelete(RequestContent httpDelete);

	/**
	 * Refresh put.
	 *
	 * @param content the request content
	 */
	public abstract void refreshPut(RequestContent content);

	/**
	 * Refresh patch.
	 *
	 * @param httpPatch the http patch
	 */
	public abstract void refreshPatch(RequestContent httpPatch);

	/**
	 * Gets the organization id.
	 *
	 * @return the organization id
	 */
	public String getOrganizationId() {
		return organizationId;
	}

	/**
	 * Gets the federation id.
	 *
	 * @return the federation id
	 */
	public String getFederationId() {
		return federationId;
	}

	/**
	 * Gets the client id.
	 *
	 * @return the client id
	 */
	protected String getClientId() {
		return clientId;
	}

	/**
	 * Gets the auth header.
	 *
	 * @return the auth header
	 */
	protected AuthHeader getAuthHeader() {
		return authHeader;
	}

}
