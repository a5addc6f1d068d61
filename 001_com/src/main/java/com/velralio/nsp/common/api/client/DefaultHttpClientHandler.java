/*
 * Builds configured Apache HttpClient instances and, when pooling is on, a shared pooling
 * connection manager that all of them use. Class loading reads the default retry count and connect
 * and socket timeouts from webApiClient.properties into static fields, and each new instance
 * copies them into its own settings. Setters adjust those settings. init, which Spring runs
 * through afterPropertiesSet, then creates the pool and a retry handler, and createHttpClient must
 * follow it to pick them up. close releases only clients without the shared pool, while shutdown
 * ends the pool itself.
 */
package com.velralio.nsp.common.api.client;

import com.velralio.nsp.common.util.PropertiesLoader;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.CredentialsProvider;
import org.apache.http.client.HttpClient;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.config.Registry;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.ConnectionKeepAliveStrategy;
import org.apache.http.conn.HttpClientConnectionManager;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.conn.ssl.NoopHostnameVerifier;
import org.apache.http.conn.ssl.SSLConnectionSocketFactory;
import org.apache.http.impl.NoConnectionReuseStrategy;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.DefaultHttpRequestRetryHandler;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.DefaultProxyRoutePlanner;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import org.apache.http.protocol.HttpContext;
import org.apache.http.ssl.SSLContexts;
import org.apache.http.ssl.TrustStrategy;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.InitializingBean;

/**
 * Default implementation of {@link HttpClientHandler}.
 *
 */
public class DefaultHttpClientHandler implements HttpClientHandler, InitializingBean{

	/** The default retry count */
	public static int RETRY_COUNT = 3;

	/** Connection timeout (milliseconds) */
	public static int CONNECTION_TIMEOUT = 3*1000;

	/** Socket timeout (milliseconds) */
	public static int SO_TIMEOUT = 60*1000;

	/** The application logger */
	private static final Logger applicationLogger = LoggerFactory.getLogger(WebApiClient.class);

	/** The properties */
	private static Properties prop;

	/** The connection timeout */
	private int connectionTimeout = CONNECTION_TIMEOUT;

	/** The flag of ignoring SSL verify */
	private boolean ignoreSslVerify = false;

	/** The socket timeout */
	private int soTimeout = SO_TIMEOUT;

	/** The retry count */
	private int retryCount = RETRY_COUNT;

	/** The Connection Pool time to live */
	private long connectionPoolTimeToLive = -1;

	/** The Connection Pool Time Unit */
	private TimeUnit connectionPoolTunit = TimeUnit.MILLISECONDS;

	/** Maximum number of concurrent connections */
	private int connectionPoolMaxTotal = -1;

	/** Maximum number of HTTP connections for each Http server endpoint */
	private int connectionPoolDefaultMaxPerRoute = -1;

	/** Has Connection Pool ? */
	private boolean connectionPool = false;

	/** The http request retry handler */
	private HttpRequestRetryHandler retryHandler = null;

	/** The http host */
	private HttpHost httpHost = null;

	/** The credential provider */
	private CredentialsProvider credentialsProvider = null;

	static{
		applicationLogger.info("[Start setting initial values.]");

		// Any exception lands in the catch: a missing file, a missing key (parseInt of null) or a
		// non-number. Fields parsed before the failure keep their new values. For example, a valid
		// retry.count with a bad connection.timeout changes only RETRY_COUNT, and both timeouts
		// stay at 3000 and 60000.
		try {
			prop = PropertiesLoader.getProperties("webApiClient.properties");
			RETRY_COUNT = Integer.parseInt(prop.getProperty("retry.count"));
			CONNECTION_TIMEOUT = Integer.parseInt(prop.getProperty("connection.timeout"));
			SO_TIMEOUT = Integer.parseInt(prop.getProperty("socket.timeout"));
		}
		catch(Exception e){
			applicationLogger.info("webApiClient.properties is not exists. Set default value.");
		}

		// These values are logged whether they were loaded or defaulted, so the effective startup
		// values always appear, e.g. 3, 3000 and 60000 when the file is absent.
		applicationLogger.info("RETRY_COUNT:" + RETRY_COUNT);
		applicationLogger.info("CONNECTION_TIMEOUT:" + CONNECTION_TIMEOUT);
		applicationLogger.info("SO_TIMEOUT:" + SO_TIMEOUT);
		applicationLogger.info("[End of setting initial values.]");
	}

	/** The client connection manager */
	private HttpClientConnectionManager clientConnectionManager;

	/**
	 * @return the clientConnectionManager
	 */
	public HttpClientConnectionManager getClientConnectionManager() {
		return clientConnectionManager;
	}

	/**
	 * @param clientConnectionManager
	 *            to set
	 */
	public void setClientConnectionManager(HttpClientConnectionManager clientConnectionManager) {
		// A manager set here is replaced by the next init call, which either builds a new pool or
		// sets the field to null.
		this.clientConnectionManager = clientConnectionManager;
	}

	@Override
	public int getSoTimeout() {
		return soTimeout;	}

	@Override
	public void setSoTimeout(int soTimeout) {
		this.soTimeout = soTimeout;
	}

	@Override
	public int getConnectionTimeout() {
		return connectionTimeout;
	}

	@Override
	public void setConnectionTimeout(int connectionTimeout) {
		this.connectionTimeout = connectionTimeout;
	}

	@Override
	public boolean isIgnoreSslVerify() {
		return ignoreSslVerify;
	}

	@Override
	public void setIgnoreSslVerify(boolean ignoreSslVerify) {
		this.ignoreSslVerify = ignoreSslVerify;
	}

	@Override
	public int getRetryCount() {
		return retryCount;
	}

	@Override
	public void setRetryCount(int retryCount) {
		this.retryCount = retryCount;
	}

	public int getConnectionPoolMaxTotal() {
		return connectionPoolMaxTotal;
	}

	public void setConnectionPoolMaxTotal(int connectionPoolMaxTotal) {
		this.connectionPoolMaxTotal = connectionPoolMaxTotal;
	}

	public int getConnectionPoolDefaultMaxPerRoute() {
		return connectionPoolDefaultMaxPerRoute;
	}

	public void setConnectionPoolDefaultMaxPerRoute(
			int connectionPoolDefaultMaxPerRoute) {
		this.connectionPoolDefaultMaxPerRoute = connectionPoolDefaultMaxPerRoute;
	}

	@Override
	public HttpRequestRetryHandler getRetryHandler() {
		return retryHandler;
	}

	@Override
	public void setRetryHandler(HttpRequestRetryHandler retryHandler) {
		this.retryHandler = retryHandler;
	}

	@Override
	public HttpHost getHttpHost() {
		return httpHost;
	}

	@Override
	public void setHttpHost(HttpHost httpHost) {
		this.httpHost = httpHost;
	}

	@Override
	public CredentialsProvider getCredentialsProvider() {
		return credentialsProvider;
	}

	@Override
	public void setCredentialsProvider(CredentialsProvider credentialsProvider) {
		this.credentialsProvider = credentialsProvider;
	}

	/**
	 * The ConnectionKeepAliveStrategy that Keep-Alive setting is disabled.
	 * 
	 */
	public static class NoConnectionKeepAliveStrategy implements ConnectionKeepAliveStrategy {

		@Override
		public long getKeepAliveDuration(HttpResponse response, HttpContext context) {
			return 0;
		}
	}

	@Override
	public long getConnectionPoolTimeToLive() {
		return connectionPoolTimeToLive;
	}

	@Override
	public void setConnectionPoolTimeToLive(long connectionPoolTimeToLive) {
		this.connectionPoolTimeToLive = connectionPoolTimeToLive;
	}

	@Override
	public TimeUnit getConnectionPoolTunit() {
		return connectionPoolTunit;
	}

	@Override
	public void setConnectionPoolTunit(TimeUnit connectionPoolTunit) {
		this.connectionPoolTunit = connectionPoolTunit;
	}

	@Override
	public boolean isConnectionPool() {
		return connectionPool;
	}

	@Override
	public void setConnectionPool(boolean connectionPool) {
		this.connectionPool = connectionPool;
	}

	@Override
	public void init(){
		// The pooling choice is fixed at this point. Later changes to connectionPool, the TTL, the
		// pool sizes or ignoreSslVerify have no effect on the manager until init runs again.
		if(isConnectionPool()){
			clientConnectionManager = createClientConnectionManager();
		}
		else{
			// Null lets each client build its own manager, and it makes close close those clients.
			clientConnectionManager = null;
		}
		// This replaces any handler given through setRetryHandler. retryCount caps the retries,
		// and false turns off the library's option to retry requests that were already sent.
		retryHandler = new DefaultHttpRequestRetryHandler(retryCount,false);
	}

	/**
	 * Create {@link PoolingHttpClientConnectionManager}.
	 *
	 * @return {@link PoolingHttpClientConnectionManager}
	 */
	private PoolingHttpClientConnectionManager createClientConnectionManager() {
		PoolingHttpClientConnectionManager result;
		// Both branches build the same http/https registry; the ignore branch adds a hostname
		// verifier that accepts any name. The three nulls take the library's default connection
		// factory, port resolver and DNS resolver. The TTL, -1 by default, means no limit on how
		// long a pooled connection may live.
		if (!isIgnoreSslVerify()) {
			result = new PoolingHttpClientConnectionManager(getDefaultRegistry(new SSLConnectionSocketFactory(
					createSSLContext())), null, null, null, getConnectionPoolTimeToLive(), getConnectionPoolTunit());
		}
		else {
			result = new PoolingHttpClientConnectionManager(getDefaultRegistry(new SSLConnectionSocketFactory(
					createSSLContext(), NoopHostnameVerifier.INSTANCE)), null, null, null, 
					getConnectionPoolTimeToLive(), getConnectionPoolTunit());
		}

		// Non-positive sizes, including the -1 default, keep the library's own limits.
		if (getConnectionPoolMaxTotal() > 0) {
			result.setMaxTotal(getConnectionPoolMaxTotal());
		}
		if (getConnectionPoolDefaultMaxPerRoute() > 0) {
			result.setDefaultMaxPerRoute(getConnectionPoolDefaultMaxPerRoute());
		}

		return result;
	}

	/**
	 * Create SSLContext. If ignoreSslVerify is true, SSLContext trusts all
	 * certificates.
	 *
	 * @return SSLContext
	 */
	private SSLContext createSSLContext() {

		// The verifying path uses the JVM default context with its normal trust store. A missing
		// algorithm is rethrown unchecked.
		if (!isIgnoreSslVerify()) {
			try {
				return SSLContext.getDefault();
			} catch (NoSuchAlgorithmException e) {
				throw new RuntimeException(e);
			}
		}

		// This strategy trusts every chain. The init call below then re-initialises the same
		// context with trust managers whose checks never throw, so any server certificate is
		// accepted.
		final TrustStrategy trustStrategy = new TrustStrategy() {
			public boolean isTrusted(X509Certificate[] chain, String authType) throws CertificateException {
				return true;
			}
		};

		SSLContext sslContext;
		try {
			sslContext = SSLContexts.custom().loadTrustMaterial(trustStrategy).build();
		} catch (KeyManagementException | NoSuchAlgorithmException | KeyStoreException e) {
			throw new RuntimeException(e);
		}

		final TrustManager[] trustManagers = new TrustManager[] { new X509TrustManager() {
			@Override
			public X509Certificate[] getAcceptedIssuers() {
				return new X509Certificate[0];
			}

			@Override
			public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
			}

			@Override
			public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
			}
		} };

		try {
			sslContext.init(null, trustManagers, new SecureRandom());
		} catch (KeyManagementException e) {
			throw new RuntimeException(e);
		}
		return sslContext;
	}

	/**
	 * Returns the registry of ConnectionSocketFactory.
	 *
	 * @param sslConnectionSocketFactory SSLConnectionSocketFactory
	 * @return the registry of ConnectionSocketFactory
	 */
	private static Registry<ConnectionSocketFactory> getDefaultRegistry(SSLConnectionSocketFactory sslConnectionSocketFactory) {
		// Maps each URI scheme name to its socket factory. Only http and https are registered, so
		// requests with any other scheme have no factory.
		return RegistryBuilder.<ConnectionSocketFactory>create()
				.register("http", PlainConnectionSocketFactory.getSocketFactory())
				.register("https",sslConnectionSocketFactory)
				.build();
	}

	@Override
	public HttpClient createHttpClient(boolean keepAlive) {

		HttpClientBuilder builder = HttpClients.custom();

		// Without keep-alive, the reuse strategy makes each connection close after its response
		// instead of going back for reuse.
		if(!keepAlive){
			builder.setKeepAliveStrategy(NO_KEEPALIVE_STRATEGY);
			builder.setConnectionReuseStrategy(NoConnectionReuseStrategy.INSTANCE);
		}
    	// These SSL settings matter only when no connection manager is set below. With a pool, the
    	// builder uses that manager and the SSL registry it was built with.
    	if(isIgnoreSslVerify()){
    		builder = builder.setSSLHostnameVerifier(NoopHostnameVerifier.INSTANCE)
    				.setSSLContext(createSSLContext());
    	}

    	if(getRetryHandler() != null){
    		builder = builder.setRetryHandler(getRetryHandler());
    	}

    	// A non-null host becomes the proxy that every request from this client is routed through.
    	HttpHost httpHost = getHttpHost();
    	if(httpHost != null){
    		DefaultProxyRoutePlanner routePlanner = new DefaultProxyRoutePlanner(httpHost);
    		builder = builder.setRoutePlanner(routePlanner);
    	}

    	if(getCredentialsProvider() != null){
    		builder = builder.setDefaultCredentialsProvider(getCredentialsProvider());
    	}

    	// After init with pooling, every client created by this handler shares this one manager
    	// and its limits.
    	if(getClientConnectionManager() != null){
    		builder = builder.setConnectionManager(getClientConnectionManager());
    	}

    	// Both timeouts are in milliseconds, e.g. 3000 for connect and 60000 for socket by
    	// default.
    	builder = builder.setDefaultRequestConfig(RequestConfig.custom()
    			.setConnectTimeout(getConnectionTimeout()).setSocketTimeout(getSoTimeout()).build());

    	CloseableHttpClient httpClient = builder.build();

		return httpClient;
	}

	/**
	 * This is a single stateless instance, and every createHttpClient(false) call reuses it.
	 */
	protected static final ConnectionKeepAliveStrategy NO_KEEPALIVE_STRATEGY = new NoConnectionKeepAliveStrategy();

	@Override
	public void close(HttpClient httpClient) {
		// a client without the shared connection manager owns its own connections
		if(clientConnectionManager == null && httpClient instanceof CloseableHttpClient){
			// A failed close is logged as a warning and not rethrown to the caller.
			try {
				((CloseableHttpClient) httpClient).close();
			} catch (IOException e) {
				applicationLogger.warn("Failed to close http client.", e);
			}
		}
	}

	@Override
	public void shutdown() {
		// Shutting down ends the pool for every client built from it. The field stays set, so
		// close still skips those clients afterwards.
		if(clientConnectionManager != null){
			clientConnectionManager.shutdown();
		}
	}

	@Override
	public void afterPropertiesSet() throws Exception {
		// Spring calls this after injecting properties, so a handler configured as a bean is
		// initialised without an explicit init call.
		init();
	}

}
