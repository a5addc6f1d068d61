/*
 * Builds and configures WebApiClient instances, either by reflection from a class name
 * (JsonWebApiClient unless changed) or by handing back one fixed instance set by the caller. The
 * setters only store settings in fields. newInstance creates the client, passing the status
 * handler to its constructor when one is set, and then setFactoryThroughParams copies the stored
 * settings into it. Proxy and authentication settings are written into the single
 * HttpClientHandler, which is given to every client this factory creates. destroy shuts that
 * shared handler down.
 */
package com.velralio.nsp.common.api.client;

import com.velralio.nsp.common.util.AbstractJsonConverter;
import com.velralio.nsp.common.util.CommonUtils;
import com.velralio.nsp.common.util.Factory;
import com.velralio.nsp.common.util.JsonUtils;
import com.velralio.nsp.common.util.ReflectionUtils;
import com.velralio.nsp.common.util.context.ThreadContext;

import org.apache.http.HttpHost;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.CredentialsProvider;
import org.apache.http.impl.client.BasicCredentialsProvider;

/**
 * WebApiClientのファクトリークラス。<br>
 * URL変換には{@link DefaultUrlHandler}を使用します。<br>
 * URL変換をカスタマイズする場合は、{@link #setUrlHandler(UrlHandler)}で変換用クラスを設定します。<br>
 */
public class WebApiClientFactory<T extends WebApiClient> implements Factory<T> {

    /**
     * Static, so every factory instance shares it; it holds the one constructor parameter type
     * that is used when a status handler is set.
     */
    private static final Class<?>[] types = new Class<?>[1];

    static {
        types[0] = HttpStatusHandler.class;
    }

    /**
     * This single static array is reused on every reflective creation that takes a status handler,
     * which is why newInstance fills and reads it inside a block synchronized on the array.
     */
    private static final Object[] parameters = new Object[1];

    private AbstractJsonConverter<?> jsonConverter = null;

    /**
     * Setting a fixed instance sets this name to null, and setting a name clears any fixed
     * instance, so only one of the two is in effect at a time.
     */
    private String className = JsonWebApiClient.class.getName();

    private HttpStatusHandler httpStatusHandler;

    private T instance;

    private boolean requestHistoryQueuing = true;
    private boolean requestHistoryOutputOnFail = true;
    
    /**
     * The same handler object goes to every client this factory creates, and proxy and credential
     * settings are written into it on each creation, so all those clients share its state.
     */
    private HttpClientHandler httpClientHandler = new DefaultHttpClientHandler();
    private String acceptEncoding = null;

    private boolean proxyEnable = false;
    private String proxyHost = null;
    private String proxyUser = null;
    private String proxyPass = null;
    private Integer proxyPort = null;

    private String user = null;
    private String password = null;

    private UrlHandler urlHandler = DefaultUrlHandler.getInstance();
    
    private MaskingConverter maskingConverter = DefaultMaskingConverter.getInstance();
    
    /**
     * Integer.MAX_VALUE is the default and stands for no limit on the request length written out
     * on errors.
     */
    private int errorRequestMaxLength = Integer.MAX_VALUE;

    /**
     * WebApiClientの実装クラス名を設定します。<br>
     * パッケージを含めたクラス名を指定してください。<br>
     * デフォルトの実装クラスは{@link JsonWebApiClient}です。<br>
     * 
     * @param className クラス名
     */
    public void setClassName(String className) {
        // Clearing the fixed instance makes newInstance build a new client by reflection from this
        // class name again.
        if (this.instance != null)
            this.instance = null;
        this.className = className;
    }

    /**
     * {@link WebApiClient}用のHTTPステータス確認用ハンドラを設定します。<br>
     * <b>復帰ステータスが2xxか3xxの場合には実行されません。</b><br>
     * サブクラスによっては、httpStatusHandlerの定義が不要な実装を追加する場合もあり。<br>
     * 
     * @param httpStatusHandler {@link WebApiClient}用のHTTPステータス確認用ハンドラ
     */
    public void setHttpStatusHandler(HttpStatusHandler httpStatusHandler) {
        this.httpStatusHandler = httpStatusHandler;
    }

    /**
     * WebApiClientのインスタンスを設定します。<br>
     * 
     * @param instance WebApiClientのインスタンス。
     */
    public void setInstance(T instance) {
        // Once an instance is set, newInstance returns that same object on every call without
        // running setFactoryThroughParams, so the caller must configure it.
        if (this.className != null)
            this.className = null;
        this.instance = instance;
    }

    /**
     * リクエストヒストリーを保持するか否かを設定します。<br>
     * <ul>
     * <li>事前に{@link ThreadContext}に{@link WebApiRequestInfo}を登録しておくことで機能する。
     * <li>デフォルトはtrue（保持する）。
     * </ul>
     * 
     * @param requestHistoryQueuing リクエストヒストリーを保持する場合は、trueを指定。
     */
    public void setRequestHistoryQueuing(boolean requestHistoryQueuing) {
        this.requestHistoryQueuing = requestHistoryQueuing;
    }
    
    /**
     * JSON変換失敗時など、アプリケーション実行が失敗した場合に最新のリクエスト履歴を保持するか否かを設定します。<br>
     * <ul>
     * <li>予めrequestHistoryQueuingをtrueに設定している必要あり。
     * <li>デフォルトはtrue（保持する）。
     * <li>保持しないと、アプリケーション実行が失敗した調査が困難となるため、基本は変更しない。
     * </ul>
     * 
     * @param requestHistoryOutputOnFail リクエストヒストリーを保持する場合は、trueを指定。
     */
    public void setRequestHistoryOutputOnFail(boolean requestHistoryOutputOnFail) {
        this.requestHistoryOutputOnFail = requestHistoryOutputOnFail;
    }
    
    public void setAcceptEncoding(String acceptEncoding) {
    	this.acceptEncoding = acceptEncoding;
	}
    
    /**
	 * @return httpClientHandler
	 */
	public HttpClientHandler getHttpClientHandler() {
		return httpClientHandler;
	}
	
	/**
	 * @param httpClientHandler セットする httpClientHandler
	 */
	public void setHttpClientHandler(HttpClientHandler httpClientHandler) {
		this.httpClientHandler = httpClientHandler;
	}
    
    public void setProxyEnable(boolean proxyEnable) {
    	this.proxyEnable = proxyEnable;
	}
    
    public void setProxyHost(String proxyHost) {
    	this.proxyHost = proxyHost;
	}
    
    public void setProxyUser(String proxyUser) {
    	this.proxyUser = proxyUser;
	}
    
    public void setProxyPass(String proxyPass) {
    	this.proxyPass = proxyPass;
	}
    
    public void setProxyPort(Integer proxyPort) {
    	this.proxyPort = proxyPort;
	}

    /**
     * WebApiClientを生成します。<br>
     * 生成されたインスタンスは直ぐに実行可能な状態となっています。<br>
     * <br>
     * <ul>
     * <li>JsonConverterはFactoryに定義されたクラスで初期化されます。
     * </ul>
     */
    @SuppressWarnings("unchecked")
    @Override
    public T newInstance() {
        if (this.instance != null) {
            return this.instance;
        }

        // The class is resolved from the stored name on every call, so each call without a fixed
        // instance yields a new client.
        Class<?> clazz = ReflectionUtils.getType(className);
        T client;
        // Without a status handler the client is created with no constructor arguments; with one,
        // the handler is passed as the single argument that matches types.
        if (this.httpStatusHandler == null) {
            client = (T) ReflectionUtils.getInstance(clazz, null, null);
        } else {
            // The lock covers both the write and the reflective call, so two threads creating
            // clients at once cannot pass each other's handler.
            synchronized (parameters) {
                parameters[0] = this.httpStatusHandler;
                client = (T) ReflectionUtils.getInstance(clazz, types, parameters);
            }
        }

        // Only clients built here receive the factory settings; a fixed instance returned above
        // never does.
        this.setFactoryThroughParams(client);

        return client;
    }

    /**
     * ファクトリから引き継いだパラメータ情報の設定を行います。
     *
     * @param webApiClient WebApiClientのインスタンス
     */
    protected void setFactoryThroughParams(T webApiClient) {

        if (this.getHttpClientHandler() != null) {
            webApiClient.setHttpClientHandler(this.httpClientHandler);
        }

        // The proxy is used only when it is enabled and the host is non-empty. For example,
        // proxyEnable true with host "" skips the proxy entirely, and proxyUser is then ignored
        // too.
        if (this.proxyEnable && !CommonUtils.isEmpty(proxyHost)) {
            HttpHost proxy = new HttpHost(proxyHost, proxyPort);
            this.httpClientHandler.setHttpHost(proxy);

            // The proxy credential applies only to the proxy host, on any port, and it replaces
            // whatever credentials provider the handler held.
            if (proxyUser != null) {
                CredentialsProvider credentialsProvider = new BasicCredentialsProvider();
                credentialsProvider.setCredentials(
                                    new AuthScope(proxyHost, AuthScope.ANY_PORT),
                                    new UsernamePasswordCredentials(proxyUser, proxyPass));
                this.httpClientHandler.setCredentialsProvider(credentialsProvider);
            }
        }

        // Both user and password must be non-empty. The handler's existing provider, such as the
        // one just built for the proxy, is reused, so the proxy entry and this any-host entry sit
        // in the same provider.
        if (!CommonUtils.isEmpty(user) && !CommonUtils.isEmpty(password)) {
            CredentialsProvider credentialsProvider = null;
            if (this.httpClientHandler.getCredentialsProvider() != null) {
                credentialsProvider = this.httpClientHandler.getCredentialsProvider();
            } else {
                credentialsProvider = new BasicCredentialsProvider();
            }
            credentialsProvider.setCredentials(
                    new AuthScope(AuthScope.ANY_HOST, AuthScope.ANY_PORT, AuthScope.ANY_REALM, AuthScope.ANY_SCHEME),
                    new UsernamePasswordCredentials(user, password));
            this.httpClientHandler.setCredentialsProvider(credentialsProvider);
        }

        // getJsonConverter caches the default on its first call, so every client from this factory
        // gets the same converter instance.
        webApiClient.setJsonConverter(this.getJsonConverter());
        webApiClient.setRequestHistoryQueuing(requestHistoryQueuing);
        webApiClient.setRequestHistoryOutputOnFail(requestHistoryOutputOnFail);
        
        // The header is added only when a non-empty encoding has been set; otherwise no
        // Accept-Encoding is sent by this step.
        if (!CommonUtils.isEmpty(this.acceptEncoding)) {
        	webApiClient.addHeader("accept-encoding", this.acceptEncoding);
		}
        
        // accept-languageヘッダの生成
        String acceptLanguage = ThreadContext.getAcceptLanguage();
        // The language is read from the thread that calls newInstance, at creation time, so a
        // client keeps that value even if it is later used on another thread.
        if (!CommonUtils.isEmpty(acceptLanguage)) {
        	webApiClient.addHeader("Accept-Language", ThreadContext.getAcceptLanguage());
		}
        
        // The URL handler and masking converter are passed as the same objects to every client, so
        // any state they hold is shared across clients.
        webApiClient.setUrlHandler(this.urlHandler);
        webApiClient.setMaskingConverter(this.maskingConverter);
        webApiClient.setErrorRequestMaxLength(getErrorRequestMaxLength());
    }
    
    public void setMaskingConverter(MaskingConverter maskingConverter) {
        this.maskingConverter = maskingConverter;
    }
    
    /**
     * JSON変換に使用する{@link AbstractJsonConverter}を取得します。<br>
     * 
     * @return JsonConverterのインスタンス 未設定の場合、デフォルトのJSON変換クラスが設定されます。
     */
    protected AbstractJsonConverter<?> getJsonConverter() {
        // The default is resolved once and then kept. Setting the converter to null makes the next
        // call fetch the default again.
        if (this.jsonConverter == null) {
            this.jsonConverter = JsonUtils.getJsonConverter();
        }

        return this.jsonConverter;
    }

    /**
     * {@link AbstractJsonConverter}のインスタンスを設定します。<br>
     * 
     * @param jsonConverter JSONコンバーター
     */
    public void setJsonConverter(AbstractJsonConverter<?> jsonConverter) {
        this.jsonConverter = jsonConverter;
    }

    /**
     * WebApiClientFactoryの解放処理を行います。<br>
     */
    public void destroy() throws Exception {
        // Shuts down the handler that every client created by this factory was given, so it
        // affects all of them, not just the factory.
        this.getHttpClientHandler().shutdown();
    }

    /**
     * @return className
     */
    public String getClassName() {
        return className;
    }

    /**
     * @return requestHistoryQueuing
     */
    public boolean isRequestHistoryQueuing() {
        return requestHistoryQueuing;
    }

    /**
     * @return requestHistoryOutputOnFail
     */
    public boolean isRequestHistoryOutputOnFail() {
        return requestHistoryOutputOnFail;
    }

    /**
     * @return acceptEncoding
     */
    public String getAcceptEncoding() {
        return acceptEncoding;
    }

    /**
     * @return proxyHost
     */
    public String getProxyHost() {
        return proxyHost;
    }

    /**
     * @return proxyPass
     */
    public String getProxyPass() {
        return proxyPass;
    }

    public Integer getProxyPort() {
        return proxyPort;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * URL変換を行うUrlHandlerを設定します。<br>
     * デフォルトはデフォルト実装である{@link DefaultUrlHandler}が使用されます。<br>
     *
     * @param urlHandler URL変換を行うUrlHandler
     */
    public void setUrlHandler(UrlHandler urlHandler) {
        this.urlHandler = urlHandler;
    }

    /**
     * エラー時のリクエスト出力の最大長を設定します。<br>
     * <ul>
     * <li>デフォルトは制限なし</li>
     * </ul>
     * 
     * @param errorRequestMaxLength エラー発生時にリクエスト内容の出力最大長
     */
    public void setErrorRequestMaxLength(int errorRequestMaxLength) {
        this.errorRequestMaxLength = errorRequestMaxLength;        
    }

    /**
     * @return エラー時のリクエスト内容の出力最大長
     */
    public int getErrorRequestMaxLength() {
        return this.errorRequestMaxLength;
    }
}
