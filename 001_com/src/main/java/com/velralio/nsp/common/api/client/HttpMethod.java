package com.velralio.nsp.common.api.client;

/**
 * The http methods.
 *
 */
public enum HttpMethod {
	GET, POST, HEAD, OPTIONS, PUT, PATCH, DELETE, TRACE
}
