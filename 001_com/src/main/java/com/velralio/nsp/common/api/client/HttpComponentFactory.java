package com.velralio.nsp.common.api.client;

/**
 * The factory for HttpComponent.
 * 
 * 
 * @deprecated
 */
@Deprecated
public class HttpComponentFactory {

	/** The default {@link HttpClientHandler} */
	private final HttpClientHandler DEFAULT_HTTP_CLIENT_HANDLER;

	/** The instance of this class */
	private static final HttpComponentFactory instance = new HttpComponentFactory();

	/** The ignoreSslVerify */
	private boolean ignoreSslVerify = false;

	/**
	 * @return instance the instance of this class
	 */
	public static HttpComponentFactory getInstance() {
		return instance;
	}

	/**
	 * Constructor of this class
	 */
	public HttpComponentFactory() {
		DEFAULT_HTTP_CLIENT_HANDLER = createHttpClientHandler();
	}

	/**
	 * @return DEFAULT_HTTP_CLIENT_HANDLER
	 */
	public HttpClientHandler getDefaultHttpClientHandler() {
		return instance.DEFAULT_HTTP_CLIENT_HANDLER;
	}

	/**
	 * @return a new {@link HttpClientHandler}
	 */
	public HttpClientHandler createHttpClientHandler() {
    	HttpClientHandler result = new DefaultHttpClientHandler();
    	result.setIgnoreSslVerify(isIgnoreSslVerify());
    	return result;
	}

	/**
	 * @return a new {@link PoolingConnectionManager43Factory}
	 */
	public PoolingConnectionManager43Factory createPoolingConnectionManagerFactory() {
		PoolingConnectionManager43Factory result = new PoolingConnectionManager43Factory();
		result.setIgnoreSslVerify(isIgnoreSslVerify());
		return result;
	}

	/**
	 * @return ignoreSslVerify
	 */
	public boolean isIgnoreSslVerify() {
		return ignoreSslVerify;
	}

	/**
	 * @param ignoreSslVerify to set
	 */
	public void setIgnoreSslVerify(boolean ignoreSslVerify) {
		this.ignoreSslVerify = ignoreSslVerify;
	}

}
