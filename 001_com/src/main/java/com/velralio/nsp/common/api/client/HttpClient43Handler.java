package com.velralio.nsp.common.api.client;

/**
 * The HttpClient version 4.3 handler.
 * 
 * @deprecated
 */
@Deprecated
public class HttpClient43Handler extends DefaultHttpClientHandler {
}
