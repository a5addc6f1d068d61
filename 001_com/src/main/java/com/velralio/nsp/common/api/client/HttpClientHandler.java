package com.velralio.nsp.common.api.client;

import java.util.concurrent.TimeUnit;

import org.apache.http.HttpHost;
import org.apache.http.HttpVersion;
import org.apache.http.client.CredentialsProvider;
import org.apache.http.client.HttpClient;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.client.methods.HttpRequestBase;

/**
 * The handler for {@link HttpClient}.
 *
 */
public interface HttpClientHandler {

	/**
	 * Create an {@link HttpClient}
	 *
	 * @return an {@link HttpClient}
	 */
	default HttpClient createHttpClient(){
		return createHttpClient(true);
	}

	/**
	 * Create an {@link HttpClient}
	 *
	 * @param keepAlive the flag of keep alive
	 * @return an {@link HttpClient}
	 */
	HttpClient createHttpClient(boolean keepAlive);

	/**
	 * Set the http version 1.0 to the specified http request. There is no need to call this method in case of making a request by {@link HttpClient}
	 * created by {@link HttpClientHandler#createHttpClient()}
	 *
	 * @param httpRequestBase
	 */
	default void setHttpVersion10(HttpRequestBase httpRequestBase) {
		httpRequestBase.setProtocolVersion(HttpVersion.HTTP_1_0);
	}

	/**
	 * Close an {@link HttpClient}
	 *
	 * @param httpClient an {@link HttpClient}
	 */
	void close(HttpClient httpClient);

	/**
	 * @return the flag of ignoring SSL Verify
	 */
	boolean isIgnoreSslVerify();

	/**
	 * @param ignoreSslVerify the flag of ignoring SSL Verify
	 */
	void setIgnoreSslVerify(boolean ignoreSslVerify);

	/**
	 * @return the socket timeout
	 */
	int getSoTimeout();

	/**
	 * @param soTimeout the socket timeout
	 */
	void setSoTimeout(int soTimeout);

	/**
	 * @return the connection timeout
	 */
	int getConnectionTimeout();

	/**
	 * @param connectionTimeout the connection timeout
	 */
	void setConnectionTimeout(int connectionTimeout);

	/**
	 * @return the retry count
	 */
	int getRetryCount();

	/**
	 * @param retryCount the retry count
	 */
	void setRetryCount(int retryCount);

	/**
	 * @return the time to live
	 */
	long getConnectionPoolTimeToLive();

	/**
	 * @param timeToLive the time to live
	 */
	void setConnectionPoolTimeToLive(long timeToLive);

	/**
	 * @return the time unit
	 */
	TimeUnit getConnectionPoolTunit();

	/**
	 * @param tunit to set
	 */
	void setConnectionPoolTunit(TimeUnit tunit);

	/**
	 * @return the retry handler
	 */
	HttpRequestRetryHandler getRetryHandler();

	/**
	 * @param retryHandler the retry handler
	 */
	void setRetryHandler(HttpRequestRetryHandler retryHandler);

	/**
	 * @return the http host
	 */
	HttpHost getHttpHost();

	/**
	 * @param httpHost the http host
	 */
	void setHttpHost(HttpHost httpHost);

	/**
	 * @return the credentials provider
	 */
	CredentialsProvider getCredentialsProvider();

	/**
	 * @param credentialsProvider the credentials provider
	 */
	void setCredentialsProvider(CredentialsProvider credentialsProvider);

	/**
	 * This method releases the connection of HttpRequestBase.
	 * 
	 * However, it is called implicitly after get response, so you need not call
	 * this method except you want to forcibly release a connection
	 *
	 * @param httpRequestBase
	 */
	default void releaseConnection(HttpRequestBase httpRequestBase){
		httpRequestBase.releaseConnection();
	}

	/**
	 * @return has Connection Pool ?
	 */
	boolean isConnectionPool();

	/**
	 * @param connectionPool to set
	 */
	void setConnectionPool(boolean connectionPool);

	/**
	 * Shutdown client connection manager.
	 */
	void shutdown();

	/**
	 * Initialize.
	 */
	void init();

}
