/*
 * Sends an HTTP request described by a RequestContent through Apache HttpClient and retries it up
 * to the request's retry count. Each public sendRequest overload settles on an
 * ExpectedResponseInfo and passes it to executeWithRetry. On each attempt, executeWithRetry builds
 * the method object and a fresh client (direct or through the configured proxy, with TLS settings
 * from the config), executes the request, and turns the result into a ResponseContent that the
 * request checks itself. Failures arrive as HttpExecFailureException, and the request decides
 * whether to stop or try again, with an optional AuthRefresher updating it between attempts.
 */
package com.velralio.nsp.io.util.http;

import com.velralio.nsp.io.util.Configure;
import com.velralio.nsp.io.util.exception.HttpExecFailureException;
import com.velralio.nsp.io.util.exception.InternalSystemErrorException;
import com.velralio.nsp.io.util.http.error.DefaultHttpErrorCode;
import com.velralio.nsp.io.util.http.request.RequestContent;
import com.velralio.nsp.io.util.http.response.ExpectedResponseInfo;
import com.velralio.nsp.io.util.http.response.ResponseContent;
import com.velralio.nsp.io.util.http.response.ResponseContentBuilder;
import com.velralio.nsp.io.util.http.util.AuthRefresher;
import com.velralio.nsp.io.util.http.util.IllegalHostnameVerifier;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.ChallengeState;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.CredentialsProvider;
import org.apache.http.client.HttpClient;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPatch;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.protocol.HttpClientContext;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.ssl.SSLConnectionSocketFactory;
import org.apache.http.impl.auth.BasicScheme;
import org.apache.http.impl.client.BasicAuthCache;
import org.apache.http.impl.client.BasicCredentialsProvider;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.ssl.SSLContextBuilder;

public class HttpConnectionClientImpl extends HttpConnectionClient {

    /**
     * Base delay in milliseconds. Attempt i waits RETRY_SLEEP_TIME * i before it runs, so with two
     * retries the waits are 0, 1000 and 2000 ms.
     */
    private static final int RETRY_SLEEP_TIME = 1000;

    /**
     * Handed to the SSL socket factory only when trust-all-host is on. The default hostname
     * verifier is used otherwise.
     */
    private final HostnameVerifier illegalHostnameVerifier = new IllegalHostnameVerifier();

    /**
     * Constructor
     *
     * @param conf HttpConnectionClientConfig
     */
    public HttpConnectionClientImpl(HttpConnectionClientConfig conf) {
        super(conf);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ResponseContent sendRequest(RequestContent req) {
        // Passes no AuthRefresher, so doRefresh is never reached for this request.
        return sendRequest(req, null, new ExpectedResponseInfo(ExpectedResponseInfo.BodyType.UNKNOWN));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ResponseContent sendRequest(RequestContent req, AuthRefresher auth) {
        return sendRequest(req, auth, new ExpectedResponseInfo(ExpectedResponseInfo.BodyType.UNKNOWN));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ResponseContent sendRequest(RequestContent req, AuthRefresher auth, String path) {
        // Marks the expected body as FILE with the given path and skips the null fallback of the
        // overload below.
        return executeWithRetry(req, auth, new ExpectedResponseInfo(ExpectedResponseInfo.BodyType.FILE, path));
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public ResponseContent sendRequest(RequestContent req, AuthRefresher auth, ExpectedResponseInfo expResponse) {
        // A null info, or one without a body type, falls back to UNKNOWN, so
        // ResponseContentBuilder always receives a body type.
        return executeWithRetry(req, auth, (expResponse == null || expResponse.getBodyType() == null) ?
            new ExpectedResponseInfo(ExpectedResponseInfo.BodyType.UNKNOWN) : expResponse);
    }


    /**
     * The variables outside the loop are reassigned on every attempt, and the finally block reads
     * them for debug output and cleanup. Each attempt either returns a response, breaks out on a
     * stop decision, or goes around again after a retryable HttpExecFailureException.
     */
    private ResponseContent executeWithRetry(RequestContent req, AuthRefresher auth, ExpectedResponseInfo expReponse) {
        CloseableHttpClient client = null;
        HttpRequestBase httpReq = null;
        HttpResponse httpResp = null;
        long start = 0;
        long end = 0;
        HttpExecFailureException httpErr = null;

        // With retryTimes 2 the loop runs at most three times (i = 0, 1, 2). A negative count
        // skips the loop and goes straight to the final throw.
        int retryTimes = req.getRetryTimes();
        for (int i = 0; i <= retryTimes; i++) {
            // The first attempt sleeps 0 ms. An interrupted sleep returns early with the thread's
            // interrupt flag set.
            sleep((RETRY_SLEEP_TIME * i));

            try {
                // create a http request
                httpReq = createRequest(req.getMethod(), req.buildURL(), req.getEntity());
                if (null != req.getHeaderMap()) {
                    for (Map.Entry<String, String> entry : req.getHeaderMap().entrySet()) {
                        httpReq.addHeader(entry.getKey(), entry.getValue());
                    }
                }
                // get http client
                client = getHttpClient(req.isWithProxy());
                // send request
                start = System.currentTimeMillis();
                // start and end bracket only this call, so the debug timing leaves out request and
                // client construction.
                httpResp = execute(client, httpReq, req.isWithProxy());
                end = System.currentTimeMillis();

                // create response content incl. all http response
                ResponseContent response = ResponseContentBuilder.createResponseContent(httpReq, httpResp, expReponse);
                // handle error
                req.handleResponse(response);
                // success
                return response;
            } catch (HttpExecFailureException e) {
                // Set here as well because a failure inside execute skips the assignment of end
                // after the call.
                end = System.currentTimeMillis();
                httpErr = e;
                // attach the request information to the error
                e.setHttpRequestInfo(req);
                // check if continue
                if (!req.isContinue(e)) {
                    req.handleException(e);
                    break;
                }
                // refresh the authentication if the error asks for it
                if (auth != null && e.isAuthRefresh()) {
                    // set auth to request
                    doRefresh(req, auth);
                }
            } finally {
                // output debug info
                if (Configure.BASE_CONF.getBoolean(Configure.DefConfKey.DEBUG, false)) {
                    System.out.print(httpReq);
                    System.out.println(" time: " + (end - start) / 1000.0 + "sec");
                    if (httpErr != null) {
                        System.out.println(httpErr.getAllError());
                    }
                }
                // release request resources
                if (null != httpReq) {
                    // Runs after every attempt, including a successful one, so the ResponseContent
                    // is always built before the connection is released.
                    httpReq.releaseConnection();
                }
                // close HttpClient
                if (null != client) {
                    try {
                        // A new client is built for each attempt, so closing it here has no effect
                        // on later attempts. An exception thrown here replaces any pending return
                        // value or exception from the try block.
                        client.close();
                    } catch (IOException e) {
                        throw new InternalSystemErrorException("Http client close failed.", e);
                    }
                }
            }
        }
        // Reached when every attempt failed with isContinue true, or after the break when
        // handleException returned normally.
        throw new InternalSystemErrorException("Unreachable sequence. ErrorHandler is abnormal.");
    }


    /**
     * Timeouts map to NETWORK_TIMEOUT and any other I/O error maps to NETWORK_ERROR. The timeout
     * catch must come first because both timeout types are IOException subclasses.
     */
    private HttpResponse execute(HttpClient client, HttpRequestBase req, boolean withProxy) {
        try {
            HttpClientContext context = HttpClientContext.create();
            // basic authentication when using the proxy server
            if (withProxy) {
                HttpHost proxyHost = new HttpHost(Configure.BASE_CONF.getString(Configure.DefConfKey.PROXY_HOST, null),
                    Configure.BASE_CONF.getInteger(Configure.DefConfKey.PROXY_PORT, -1), "http");
                // Add AuthCache to the execution context
                BasicAuthCache authCache = new BasicAuthCache();
                // A BasicScheme cached for the proxy host makes HttpClient send proxy Basic
                // credentials up front instead of waiting for a challenge. The credentials come
                // from the provider set in getHttpClientWithProxy.
                BasicScheme basicAuth = new BasicScheme(ChallengeState.PROXY);
                authCache.put(proxyHost, basicAuth);
                context.setAuthCache(authCache);
            }
            return client.execute(req, context);
        } catch (ConnectTimeoutException | SocketTimeoutException e) {
            // create error handling information about network error
            throw new HttpExecFailureException(DefaultHttpErrorCode.NETWORK_TIMEOUT, e, true, false);
        } catch (IOException e) {
            // create error handling information about network error
            throw new HttpExecFailureException(DefaultHttpErrorCode.NETWORK_ERROR, e, true, false);
        }
    }

    /**
     * GET and DELETE ignore the entity. PATCH, POST and PUT attach it, even when it is null.
     */
    private HttpRequestBase createRequest(HttpConnectionClient.Method method, URI uri, HttpEntity entity) {
        switch (method) {
        case GET:
            return new HttpGet(uri);
        case PATCH:
            HttpPatch patch = new HttpPatch(uri);
            patch.setEntity(entity);
            return patch;
        case POST:
            HttpPost post = new HttpPost(uri);
            post.setEntity(entity);
            return post;
        case PUT:
            HttpPut put = new HttpPut(uri);
            put.setEntity(entity);
            return put;
        case DELETE:
            return new HttpDelete(uri);
        default:
            // Reached only by an enum constant not handled above, which fails the request with an
            // internal error instead of sending it.
            throw new InternalSystemErrorException(method.name() + " is unsupported.");
        }
    }

    /**
     * Calls the AuthRefresher hook that matches the request method, so the refresher can update
     * the request before the next attempt rebuilds it.
     */
    private void doRefresh(RequestContent req, AuthRefresher auth) {
        if (auth == null) {
            return;
        }
        HttpConnectionClient.Method method = req.getMethod();
        switch (method) {
        case GET:
            auth.refreshGet(req);
            break;
        case POST:
            auth.refreshPost(req);
            break;
        case PUT:
            auth.refreshPut(req);
            break;
        case DELETE:
            auth.refreshDelete(req);
            break;
        case PATCH:
            auth.refreshPatch(req);
            break;
        default:
            throw new InternalSystemErrorException(method.name() + " is unsupported.");
        }
    }

    private CloseableHttpClient getHttpClient(boolean withProxy) {
        if (withProxy) {
            return getHttpClientWithProxy();
        } else {
            return getHttpClient();
        }
    }

    /**
     * Connect and socket timeouts come from the client config, or from DEFAULT_HTTP_CONF when no
     * config is set.
     */
    private synchronized CloseableHttpClient getHttpClient() {
        HttpClientBuilder clientBuilder = createHttpClientBuilder();
        HttpConnectionClientConfig conf = getHttpConf();
        RequestConfig requestConfig = RequestConfig.custom()
            .setConnectTimeout((null == conf)
                ? HttpConnectionClientConfig.DEFAULT_HTTP_CONF.getConnTimeout() : conf.getConnTimeout())
            .setSocketTimeout((null == conf)
                ? HttpConnectionClientConfig.DEFAULT_HTTP_CONF.getSoTimeout() : conf.getSoTimeout()).build();

        return clientBuilder.setDefaultRequestConfig(requestConfig).build();
    }

    /**
     * Uses the same timeouts as the direct client and adds the proxy route and proxy credentials
     * read from Configure.
     */
    private synchronized CloseableHttpClient getHttpClientWithProxy() {
        HttpClientBuilder clientBuilder = createHttpClientBuilder();
        HttpConnectionClientConfig conf = getHttpConf();

        String proxyHost = Configure.BASE_CONF.getString(Configure.DefConfKey.PROXY_HOST, null);
        int proxyPort = Configure.BASE_CONF.getInteger(Configure.DefConfKey.PROXY_PORT, -1);
        HttpHost proxy = new HttpHost(proxyHost, proxyPort);
        RequestConfig requestConfig = RequestConfig.custom()
            .setConnectTimeout((null == conf)
                ? HttpConnectionClientConfig.DEFAULT_HTTP_CONF.getConnTimeout() : conf.getConnTimeout())
            .setSocketTimeout((null == conf)
                ? HttpConnectionClientConfig.DEFAULT_HTTP_CONF.getSoTimeout() : conf.getSoTimeout())
            .setProxy(proxy).build();

        String proxyUser = Configure.BASE_CONF.getString(Configure.DefConfKey.PROXY_USER, "");
        String proxyPass = Configure.BASE_CONF.getString(Configure.DefConfKey.PROXY_PASS, null);
        CredentialsProvider cp = new BasicCredentialsProvider();
        // The credentials are scoped to the proxy's host and port, so they match only
        // authentication requested by that host and port.
        cp.setCredentials(
            new AuthScope(proxy.getHostName(), proxy.getPort()),
            new UsernamePasswordCredentials(proxyUser, proxyPass)
            );
        return clientBuilder.setDefaultRequestConfig(requestConfig).setDefaultCredentialsProvider(cp).build();
    }

    private HttpClientBuilder createHttpClientBuilder() {
        HttpClientBuilder clientBuilder = HttpClientBuilder.create();
        try {
            // Redirects are followed unless HTTP_AUTO_REDIRECT is set to false.
            boolean autoRedirect = Configure.BASE_CONF.getBoolean(Configure.DefConfKey.HTTP_AUTO_REDIRECT, true);
            if (!autoRedirect) {
                clientBuilder.disableRedirectHandling();
            }
            SSLContext sslContext = new SSLContextBuilder().useProtocol("TLS").build();
            // trust all SSL hosts if the client config says so,
            // otherwise if the SSL_TRUST_ALL_HOST property was enabled
            HttpConnectionClientConfig conf = getHttpConf();
            // When a client config exists, it alone decides trust-all-host. The SSL_TRUST_ALL_HOST
            // property counts only when there is no config.
            boolean trustAllHost = (null != conf) ?
                conf.isTrustAllSslHost() :
                Configure.BASE_CONF.getBoolean(Configure.DefConfKey.SSL_TRUST_ALL_HOST, false);
            if (trustAllHost) {
                // Create a Trust manager that does not validate certificate chains
                TrustManager[] trustManagers = new TrustManager[] {
                        new X509TrustManager() {
                            @Override
                            public java.security.cert.X509Certificate[] getAcceptedIssuers() {
                                return new java.security.cert.X509Certificate[0];
                            }

                            @Override
                            public void checkServerTrusted(java.security.cert.X509Certificate[] chain, String authType)
                                    throws CertificateException {
                            }

                            @Override
                            public void checkClientTrusted(java.security.cert.X509Certificate[] chain, String authType)
                                    throws CertificateException {
                            }
                        }
                };
                // Re-initialising swaps in the trust manager above. When trustAllHost is false,
                // the context keeps the trust setup it got from build().
                sslContext.init(null, trustManagers, new SecureRandom());
            }
            // SSLv3 is not among the enabled protocols
            SSLConnectionSocketFactory sslSocketFactory = new SSLConnectionSocketFactory(
                    sslContext,
                    new String[] { "TLSv1", "TLSv1.1", "TLSv1.2" },
                    null,
                    trustAllHost ? illegalHostnameVerifier : SSLConnectionSocketFactory.getDefaultHostnameVerifier());
            // TLSv1, TLSv1.1 and TLSv1.2 are the only protocols this factory enables. The hostname
            // verifier follows the same trustAllHost flag as the trust manager.
            clientBuilder.setSSLSocketFactory(sslSocketFactory);
            return clientBuilder;
        } catch (KeyManagementException | NoSuchAlgorithmException e) {
            // Fails the request with an internal error if the SSL context cannot be built or
            // initialised.
            throw new InternalSystemErrorException("SSL Error", e);
        }
    }


    /**
     * Restores the interrupt flag instead of throwing, so the retry loop carries on. Any later
     * sleep on this thread then returns at once, because a sleep started with the flag set is
     * interrupted immediately.
     */
    private void sleep(int msec) {
        try {
            TimeUnit.MILLISECONDS.sleep(msec);
        } catch (InterruptedException e) {
            // keep the interrupt status for the caller
            Thread.currentThread().interrupt();
        }
    }
}
