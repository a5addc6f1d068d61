/*
 * Sends HTTP requests through Apache HttpClient, with bodies as JSON or as URL-encoded forms, and
 * turns each reply into a Response. Each public verb method resolves the URL with getUrl,
 * validates it with checkInput, builds an HttpExecutor from the client's current settings and runs
 * it. The executor picks the request type for the method, fills the body through
 * DefaultRequestHandler, copies headers and cookies, and converts the reply. When history queuing
 * is on, it also pushes a RequestHistory onto the thread's queue. With auto-release off, each
 * request and client is kept in httpRequests and httpClients until forceReleaseConnection frees
 * them. Error messages and histories pass headers and String bodies through the MaskingConverter.
 */
package com.velralio.nsp.common.api.client;

import com.velralio.nsp.common.converter.Converters;
import com.velralio.nsp.common.util.AbstractJsonConverter;
import com.velralio.nsp.common.util.CommonUtils;
import com.velralio.nsp.common.util.RESTUtils;
import com.velralio.nsp.common.util.SimpleBeanUtils;
import com.velralio.nsp.common.util.context.ThreadContext;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicNameValuePair;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * JsonWebApiクライアント
 */
public class JsonWebApiClient extends WebApiClient {

    /**
     * The debug level also changes what setEntity returns as requestedData: the serialized entity
     * instead of the request object's toString.
     */
    private static final Logger logger = LoggerFactory.getLogger(JsonWebApiClient.class);

    /**
     * Builds the body for POST, PUT and PATCH requests whose request object is not already an
     * HttpEntity; every executor of this client shares it, and setRequestHandler can replace it.
     */
    private DefaultRequestHandler requestHandler = new DefaultRequestHandler();

    /** マスキング変換クラス */
    private MaskingConverter maskingConverter = DefaultMaskingConverter.getInstance();

    /** HttpRequestインスタンスのリスト **/
    protected List<HttpRequestBase> httpRequests = CommonUtils.list();

    /** HttpClientインスタンスのセット **/
    protected Set<HttpClient> httpClients = CommonUtils.set();

    public JsonWebApiClient() {
        super();
    }

    /**
     * The base class's no-arg constructor runs implicitly before the status handler is set.
     */
    public JsonWebApiClient(HttpStatusHandler httpStatusHandler) {
        super.setHttpStatusHandler(httpStatusHandler);
    }

    // GET

    @Override
    public <T> Response<T> get(String url, Class<T> sClazz, Class<?> eClazz) {
        final HttpMethod httpMethod = HttpMethod.GET;
        // The URL is resolved before validation, so checkInput and the executor both see the
        // resolved form.
        url = getUrl(url);
        checkInput(url, null, sClazz, eClazz, httpMethod);
        // The request headers are captured for history when the executor is built, but they are
        // copied onto the wire only when execute runs.
        HttpExecutor<T> httpExecutor = getHttpExecutor(url, null, sClazz, eClazz, httpMethod);
        return httpExecutor.execute();
    }

    @Override
    public <T> Response<T> get(String url, Object params, Class<T> sClazz, Class<?> eClazz) {
        // getUrl is applied afterwards by the called get.
        return get(appendQuery(url, params), sClazz, eClazz);
    }

    // POST

    @Override
    public <T> Response<T> post(String url, Object request, Class<T> sClazz, Class<?> eClazz) {
        // Unlike get, the request object goes to both checkInput and the executor; a null request
        // produces a POST with no entity, because setEntity returns early.
        url = getUrl(url);
        final HttpMethod httpMethod = HttpMethod.POST;
        checkInput(url, request, sClazz, eClazz, httpMethod);
        HttpExecutor<T> httpExecutor = getHttpExecutor(url, request, sClazz, eClazz, httpMethod);
        return httpExecutor.execute();
    }

    // PUT

    @Override
    public <T> Response<T> put(String url, Object request, Class<T> sClazz, Class<?> eClazz) {
        // Same flow as post; the body handling is shared through setEntity.
        url = getUrl(url);
        final HttpMethod httpMethod = HttpMethod.PUT;
        checkInput(url, request, sClazz, eClazz, httpMethod);
        HttpExecutor<T> httpExecutor = getHttpExecutor(url, request, sClazz, eClazz, httpMethod);
        return httpExecutor.execute();
    }

    // PATCH

    @Override
    public <T> Response<T> patch(String url, Object request, Class<T> sClazz, Class<?> eClazz) {
        // PATCH is sent as an HttpPost subclass whose getMethod reports PATCH; see
        // getHttpRequestBase.
        url = getUrl(url);
        final HttpMethod httpMethod = HttpMethod.PATCH;
        checkInput(url, request, sClazz, eClazz, httpMethod);
        HttpExecutor<T> httpExecutor = getHttpExecutor(url, request, sClazz, eClazz, httpMethod);
        return httpExecutor.execute();
    }

    // DELETE

    @Override
    public <T> Response<T> delete(String url, Class<T> sClazz, Class<?> eClazz) {
        // No body is sent; any parameters travel in the query through the overload below.
        url = getUrl(url);
        final HttpMethod httpMethod = HttpMethod.DELETE;
        checkInput(url, null, sClazz, eClazz, httpMethod);
        HttpExecutor<T> httpExecutor = getHttpExecutor(url, null, sClazz, eClazz, httpMethod);
        return httpExecutor.execute();
    }

    /**
     * Mirrors the query overload of get: the query is appended first, and the called delete then
     * applies getUrl.
     */
    @Override
    public <T> Response<T> delete(String url, Object params, Class<T> sClazz, Class<?> eClazz) {
        return delete(appendQuery(url, params), sClazz, eClazz);
    }

    /**
     * The raw cast selects the Map overload of RESTUtils.appendQuery. Any other object goes to the
     * bean overload.
     */
    @SuppressWarnings("unchecked")
    private static String appendQuery(String url, Object params) {
        // A null params value is not a Map, so it goes to the bean overload.
        return params instanceof Map ? RESTUtils.appendQuery(url, (Map) params) : RESTUtils.appendQuery(url, params);
    }

    // Exception Handler:

    @Override
    protected WebApiClientException wrapParseException(String url, Object request,
            Response response, Throwable e) {
        // The exception is thrown here rather than returned, so any throw written around a call to
        // this method is never reached.
        throw new WebApiClientException(response, e, createErrorMessage("Parse error has occured using", url, request,
                response));
    }

    @Override
    protected WebApiClientException wrapException(String url, Object request, Throwable e) {
        // A new Response is attached because no reply exists at this point, so the thrown
        // exception's response is not null.
        Response<?> response = new Response();
        throw new WebApiClientException(response, e, createErrorMessage("Runtime error has occured using", url, request,
                response));
    }

    @Override
    protected WebApiClientException requestFailed(String url, Object request,
            Response response, HttpMethod httpMethod, int httpStatus) {
        // The message leads with method and status, for example "Method:POST Status:500", followed
        // by the masked request and response details.
        throw new WebApiClientException(response, createErrorMessage("HTTP Request is Failed. Method:" + httpMethod
                + " Status:" + httpStatus, url, request, response));
    }

    /**
     * リクエストの妥当性を検証します。
     * 
     * @param url URL
     * @param req リクエストオブジェクト
     * @param sClazz 成功時のレスポンスクラス
     * @param eClazz 失敗時のレスポンスクラス
     */
    protected <T> void checkInput(String url, Object req, Class<T> sClazz, Class<?> eClazz, HttpMethod httpMethod) {
        // Checks run in the order url, sClazz, eClazz; the first failure is raised as a
        // WebApiClientException that wraps an IllegalArgumentException.
        if (logger.isDebugEnabled()) {
            logger.debug(getClass().getSimpleName() + "#" + httpMethod + ", [url]:" + url + ", [sClazz]:" + sClazz
                    + ", [eClazz]:" + eClazz + ", [headers]:" + headers);
        }
        if (CommonUtils.isEmpty(url)) {
            throw wrapException(url, req, new IllegalArgumentException("url is empty."));
        }
        if (sClazz == null) {
            throw wrapException(url, req, new IllegalArgumentException("sClazz is null."));
        }
        if (eClazz == null) {
            throw wrapException(url, req, new IllegalArgumentException("eClazz is null."));
        }
    }

    /**
     * リクエストの妥当性を検証します。
     * 
     * @param url URL
     * @param req リクエストオブジェクト
     */
    protected <T> void checkInput(String url, Object req, HttpMethod httpMethod) {

        // Used by the ResponseHandler variants and head with a handler; these have no response
        // classes, so only the URL is checked.
        if (logger.isDebugEnabled()) {
            logger.debug(getClass().getSimpleName() + "#" + httpMethod + ", [url]:" + url + ", [headers]:" + headers);
        }
        if (CommonUtils.isEmpty(url)) {
            throw wrapException(url, req, new IllegalArgumentException("url is empty."));
        }
    }

    protected String createErrorMessage(String str, String url, Object request, Response<?> response) {

        // The message has the form: text, simple class name, then
        // ".[url=...,requestHeader=...,requestBody=...", for example "Runtime error has occured
        // using JsonWebApiClient.[url=...".
        StringBuilder sb = new StringBuilder(str + " " + getClass().getSimpleName());
        sb.append(".[url=" + url);
        sb.append(",requestHeader=" + getMaskedHeaders(super.headers));
        sb.append(",requestBody=" + getMaskedObject(request));
        // A null response, or one with status -1, is reported as "no response received"; otherwise
        // the status, masked headers and masked body are appended.
        if (response == null || (response != null && response.getStatus() == -1)) {
            sb.append(",[no response received]");
        } else {
            sb.append(",responseStatus=" + response.getStatus());
            sb.append(",responseHeader=" + getMaskedHeaders(response.getHeaders()));
            sb.append(",responseBody=" + getMaskedObject(response.getResponseBody()));
        }
        sb.append("]");
        return sb.toString();
    }

    /**
     * Only String values are masked; other objects, such as a bean or a list of form pairs, are
     * returned unchanged and appended through their own toString.
     */
    private Object getMaskedObject(Object object) {
        if (object instanceof String) {
            return getMaskingConverter().convert((String) object);
        }
        return object;
    }

    /**
     * Every masking step reads the converter through getMaskingConverter, so an override of that
     * method applies here too.
     */
    private Map<String, String> getMaskedHeaders(Map<String, String> header) {
        return getMaskingConverter().convert(header);
    }

    protected <T> HttpExecutor<T> getHttpExecutor(String url, Object request, Class<T> sClazz, Class<?> eClazz,
            HttpMethod httpMethod) {
        // Copies the client's current response handler, history flags, keep-alive flag and content
        // type into the executor, so later reassignment of those fields does not affect an
        // executor that is already built.
        return new HttpExecutor<>(url, request, sClazz, eClazz, httpMethod, responseHandler, requestHistoryQueuing,
                requestHistoryOutputOnFail, isKeepAlive(), requestContentTypeHeader);
    }

    protected <T> HttpExecutor<T> getHttpExecutor(String url, Object request, HttpMethod httpMethod,
            ResponseHandler responseHandler) {
        // For the ResponseHandler variants, Void.class serves as both response classes, and the
        // caller's handler replaces the client's own.
        return new HttpExecutor(url, request, Void.class, Void.class, httpMethod, responseHandler,
                requestHistoryQueuing, requestHistoryOutputOnFail, isKeepAlive(), requestContentTypeHeader);
    }

    /**
     * Httpリクエストの実行クラス
     *
     * @param <T> レスポンスクラス
     */
    protected class HttpExecutor<T> {

        /** URL **/
        protected final String url;

        /** リクエストデーター **/
        protected final Object obj;

        /** 成功レスポンスクラス **/
        protected final Class<T> sClazz;

        /** 失敗レスポンスクラス **/
        protected final Class<?> eClazz;

        /** HTTPメソッド **/
        protected final HttpMethod httpMethod;

        /** レスポンスハンドラ **/
        protected final ResponseHandler responseHandler;

        /** リクエスト履歴保持区分 **/
        protected final boolean requestHistoryQueuing;

        /** リクエスト履歴出力区分 **/
        protected final boolean requestHistoryOutputOnFail;

        /** リクエストヘッダの Content-Type **/
        protected final String requestContentTypeHeader;

        /** 接続維持区分 **/
        protected final boolean keepAlive;

        /** リクエストデータ **/
        protected String requestedData;

        /** リクエスト履歴クラス **/
        protected RequestHistory requestHistory;

        /**
         * HTTPクライアント実行のコンストラクタです。
         * 
         * @param url URL
         * @param obj リクエストデーター
         * @param sClazz 成功時のレスポンスクラス
         * @param eClazz 失敗時のレスポンスクラス
         * @param httpMethod HTTPメソッド
         * @param responseHandler レスポンスハンドラ
         * @param requestHistoryQueuing リクエスト履歴保持区分
         * @param requestHistoryOutputOnFail リクエスト履歴出力区分
         * @param keepAlive 接続維持区分
         * @param requestContentTypeHeader リクエストヘッダの Content-Type
         */
        public HttpExecutor(String url, Object obj, Class<T> sClazz, Class<?> eClazz, HttpMethod httpMethod,
                ResponseHandler responseHandler, boolean requestHistoryQueuing, boolean requestHistoryOutputOnFail,
                boolean keepAlive, String requestContentTypeHeader) {
            // The URL passes through urlHandler here, after getUrl in the caller; the converted
            // form is the one requested.
            this.url = urlHandler.convert(url);
            this.obj = obj;
            this.sClazz = sClazz;
            this.eClazz = eClazz;
            this.httpMethod = httpMethod;
            this.responseHandler = responseHandler;
            this.requestHistoryQueuing = requestHistoryQueuing;
            this.requestHistoryOutputOnFail = requestHistoryOutputOnFail;
            this.keepAlive = keepAlive;
            this.requestContentTypeHeader = requestContentTypeHeader;

            // History starts at construction, with the URL as passed in (before urlHandler
            // conversion), masked request headers and the raw request object. storeSuccessHistory
            // or storeAndOutputFailureHistory later fills in the response side.
            if (requestHistoryQueuing) {
                requestHistory = createRequestHistory();
                requestHistory.setRequestInfo(url, httpMethod.toString(), getMaskingConverter().convert(headers),
                        obj);
            }
        }

        /**
         * Overridable factory; the default wraps this client's masking converter, so the history's
         * toString masks with the same rules as the error messages.
         */
        protected RequestHistory createRequestHistory() {
            return new MaskingRequestHistory(getMaskingConverter());
        }

        /**
         * HTTPリクエストを実行します。
         * 
         * @return レスポンス
         */
        public Response<T> execute() {
            return doExecute();
        }

        /**
         * HTTPリクエストを実行します。
         * 
         * @return レスポンス
         */
        private Response<T> doExecute() {
            // A new HttpClient is created on each call; headers and cookies are copied once the
            // request object exists.
            HttpClient httpClient = createHttpClient();
            // getHttpRequestBase runs outside the try, so its IllegalArgumentException for an
            // HttpEntity on HEAD, DELETE or GET propagates unwrapped, without history or release.
            HttpRequestBase httpRequestBase = getHttpRequestBase();
            WebApiClientUtil.copyHeaders(headers, cookies, httpRequestBase);

            HttpResponse httpResponse = null;

            // On success the time covers execute plus conversion, and on failure it runs until the
            // exception; for example, a start at 1000 ms and conversion done at 1250 ms give 250.
            long apiStartTime = System.currentTimeMillis();
            long apiProcessTime = 0;

            Response<T> successResponse = null;
            try {
                httpResponse = httpClient.execute(httpRequestBase);
                // 自動解放しない場合は後で解放するため保持する
                if (!isAutoReleaseConnection()) {
                    // These are kept until forceReleaseConnection, which releases and closes them
                    // in bulk.
                    httpRequests.add(httpRequestBase);
                    httpClients.add(httpClient);
                }
                // A WebApiClientException thrown during conversion is caught below and recorded
                // with the response it carries.
                successResponse = convertResponse(url, requestedData, httpMethod, httpResponse, sClazz,
                        eClazz, responseHandler);
                // リクエスト履歴を格納
                apiProcessTime = System.currentTimeMillis() - apiStartTime;
                storeSuccessHistory(successResponse, apiProcessTime);
                return successResponse;
                // --- 以下エラー処理
            } catch (ClientProtocolException e) {
                // Protocol and I/O failures have no response, so the history gets null, and the
                // error message uses requestedData, the text setEntity produced.
                apiProcessTime = System.currentTimeMillis() - apiStartTime;
                storeAndOutputFailureHistory(null, e, apiProcessTime);
                throw wrapException(url, requestedData, e);
            } catch (IOException e) {
                apiProcessTime = System.currentTimeMillis() - apiStartTime;
                storeAndOutputFailureHistory(null, e, apiProcessTime);
                throw wrapException(url, requestedData, e);
            } catch (WebApiClientException e) {
                // A client exception is rethrown as it is, after its response has been recorded in
                // the history.
                apiProcessTime = System.currentTimeMillis() - apiStartTime;
                storeAndOutputFailureHistory(e.getResponse(), e, apiProcessTime);
                throw e;
            } finally {
                // With auto-release on, the connection is released and the client closed on every
                // path, including thrown ones; with it off, forceReleaseConnection does this.
                if (isAutoReleaseConnection()) {
                    getHttpClientHandler().releaseConnection(httpRequestBase);
                    close(httpClient);
                }
            }
        }

        /**
         * リクエストから使用するHTTPメソッド毎のHttpRequestBaseのインスタンスを作成します。
         * 
         * @return HTTPメソッド毎のHttpRequestBaseのインスタンス ({@link HttpRequestBase})
         */
        protected HttpRequestBase getHttpRequestBase() {
            // requestedData is reset on each build, so it holds only this build's text; it stays
            // null for HEAD, DELETE, GET and for HttpEntity bodies.
            HttpRequestBase httpRequestBase = null;

            requestedData = null;
            switch (httpMethod) {
            case HEAD:
                // Bodiless methods reject a ready HttpEntity; any other request object is ignored
                // for them.
                if (obj instanceof HttpEntity) {
                    throw new IllegalArgumentException("HEAD method does not allow HttpEntity object.");
                } else {
                    httpRequestBase = new HttpHead(url);
                }
                break;
            case DELETE:
                if (obj instanceof HttpEntity) {
                    throw new IllegalArgumentException("DELETE method does not allow HttpEntity object.");
                } else {
                    httpRequestBase = new HttpDelete(url);
                }
                break;
            case POST:
                HttpPost httpPost = new HttpPost(url);
                httpRequestBase = httpPost;
                // A ready HttpEntity is used as it is; anything else is serialized by setEntity,
                // whose returned text becomes requestedData for convertResponse and error
                // messages.
                if (obj instanceof HttpEntity) {
                    httpPost.setEntity((HttpEntity) obj);
                } else {
                    requestedData = setEntity(url, obj, httpPost);
                }
                break;
            case PUT:
                HttpPut httpPut = new HttpPut(url);
                httpRequestBase = httpPut;
                if (obj instanceof HttpEntity) {
                    httpPut.setEntity((HttpEntity) obj);
                } else {
                    requestedData = setEntity(url, obj, httpPut);
                }
                break;
            case PATCH:
                // This anonymous HttpPost reports PATCH as its method, so it carries a body and
                // reuses POST's entity handling.
                HttpPost httpPatch = new HttpPost(url) {
                    @Override
                    public String getMethod() {
                        return "PATCH";
                    }
                };
                httpRequestBase = httpPatch;
                if (obj instanceof HttpEntity) {
                    httpPatch.setEntity((HttpEntity) obj);
                } else {
                    requestedData = setEntity(url, obj, httpPatch);
                }
                break;
            default:
                // This branch serves GET and any method not listed above, all sent as HttpGet.
                if (obj instanceof HttpEntity) {
                    throw new IllegalArgumentException("GET method does not allow HttpEntity object.");
                } else {
                    httpRequestBase = new HttpGet(url);
                }
                break;
            }
            // 接続を維持しない場合はHTTP/1.0を指定
            if (!keepAlive) {
                getHttpClientHandler().setHttpVersion10(httpRequestBase);
            }

            return httpRequestBase;
        }

        /**
         * エンティティを生成しHTTPメソッドに適応すること。
         * JSONビーンクラスを指定する場合、requestContentTypeHeaderに"application/json; charset=utf-8"を指定必要です。
         * 
         * @param url リクエストURL
         * @param object リクエストオブジェクト
         * @param httpEntityRequest POST,PUT,PATCHリクエスト
         * @return HTTPリクエストにセットするデータ
         */
        private String setEntity(String url, Object object, HttpEntityEnclosingRequestBase httpEntityRequest) {

            try {
                // A null body sets no entity and leaves requestedData null.
                if (object == null) {
                    return null;
                }

                // The handler chooses JSON or form encoding from requestContentTypeHeader and
                // attaches the entity itself; it returns the JSON string or the list of form
                // pairs.
                Object entityData = requestHandler.handle(getJsonConverter(), requestContentTypeHeader, object,
                        httpEntityRequest);

                // パラメータをログに出力
                if (logger.isDebugEnabled()) {
                    // At debug level the returned text is the serialized entity; otherwise it is
                    // the request object's toString.
                    return entityData.toString();
                } else {
                    return object.toString();
                }
            } catch (UnsupportedEncodingException e) {
                // Encoding failures from StringEntity or UrlEncodedFormEntity are raised through
                // wrapException.
                throw wrapException(url, object, e);
            }
        }

        private void storeSuccessHistory(Response<?> response, long processTime) {
            // Only when queuing is on is the history completed with the response and time and
            // pushed onto the current thread's RequestHistory queue.
            if (requestHistoryQueuing) {
                requestHistory.setResponseInfo(response);
                requestHistory.setProcessTime(processTime);
                ThreadContext.getQueueHandler().push(RequestHistory.class, requestHistory);
            }
        }

        private void storeAndOutputFailureHistory(Response<?> response, Throwable e, long processTime) {
            if (requestHistoryQueuing) {
                // The response is stored with the length limit from getErrorRequestMaxLength; it
                // is null for protocol and I/O failures.
                requestHistory.setResponseInfo(response, getErrorRequestMaxLength());
                requestHistory.setInnerError(e);
                requestHistory.setProcessTime(processTime);
                ThreadContext.getQueueHandler().push(RequestHistory.class, requestHistory);
            }

            // Printing needs both flags; with queuing off there is no history to print.
            if (requestHistoryQueuing && requestHistoryOutputOnFail) {
                printRequestHistory();
            }
        }

        /**
         * リクエスト履歴をロガーに出力します。
         */
        protected void printRequestHistory() {

            // Logs every queued RequestHistory of the current thread in list order, so earlier
            // calls appear along with the failing one; this happens only at INFO level.
            if (logger.isInfoEnabled()) {
                List<RequestHistory> requestHisotryList = ThreadContext.getQueueHandler().getList(
                        RequestHistory.class, true);
                for (RequestHistory requestHistory : requestHisotryList) {
                    logger.info(requestHistory.toString());
                }
            }
        }
    }

    /**
     * リクエストに紐付くHTTP接続を強制的に解放します。
     */
    @Override
    public void forceReleaseConnection() {
        // Releases every tracked request, then closes every tracked client, clearing each
        // collection so that a second call finds nothing left.
        for (HttpRequestBase requestBase : httpRequests) {
            getHttpClientHandler().releaseConnection(requestBase);
        }
        httpRequests.clear();
        for (HttpClient httpClient : httpClients) {
            close(httpClient);
        }
        httpClients.clear();
    }

    /**
     * リクエストハンドラー
     */
    protected static class DefaultRequestHandler {

        /**
         * Used for both the JSON StringEntity and the form entity.
         */
        private final String charSet = "utf-8";

        public Object handle(AbstractJsonConverter<?> jsonConverter, String contentType, Object object,
                HttpEntityEnclosingRequestBase httpEntityRequest) throws UnsupportedEncodingException {

            // Only this exact string selects JSON. Any other value, including null or a plain
            // "application/json", falls through to form encoding, where the Content-Type comes
            // from the form entity.
            if ("application/json; charset=utf-8".equals(contentType)) {
                httpEntityRequest.setHeader("Content-Type", contentType);
                String json = jsonConverter.toJsonString(object);
                HttpEntity jsonStringEntity = new StringEntity(json, charSet);
                httpEntityRequest.setEntity(jsonStringEntity);
                return json;
            }

            Map<String, Object> map = null;
            // A Map body is used as given; any other object is turned into a map by
            // SimpleBeanUtils.toMap.
            if (object instanceof Map) {
                map = CommonUtils.cast(object);
            } else {
                map = SimpleBeanUtils.toMap(object);
            }

            List<NameValuePair> params = new ArrayList();
            // Each value is converted to a string by the default converter; for example, a map
            // {name=abc, kind=x} becomes the form body name=abc&kind=x in the map's iteration
            // order.
            for (Map.Entry<String, Object> en : map.entrySet()) {
                String value = Converters.getDefault().convertString(en.getValue());
                params.add(new BasicNameValuePair(en.getKey(), value));
            }
            httpEntityRequest.setEntity(new UrlEncodedFormEntity(params, charSet));
            // The pair list is returned, and its toString is what setEntity yields at debug level.
            return params;
        }
    }

    /**
     * DefaultRequestHandlerを設定します。
     * 
     * @param requestHandler DefaultRequestHandlerインスタンス
     */
    public void setRequestHandler(DefaultRequestHandler requestHandler) {
        // The field is read when setEntity runs, so the new handler also applies to executors that
        // are built but not yet executed.
        this.requestHandler = requestHandler;
    }

    /**
     * MaskingConverterを設定します。
     * 
     * @param maskingConverter マスキング変換インターフェース
     */
    @Override
    public void setMaskingConverter(MaskingConverter maskingConverter) {
        // Used by later error messages and new histories; a history already created keeps the
        // converter it was given.
        this.maskingConverter = maskingConverter;
    }

    /**
     * MaskingConverterを取得します。
     * 
     * @return マスキング変換インターフェース
     */
    protected MaskingConverter getMaskingConverter() {
        // Error messages, masked headers and new histories all obtain the converter here, so
        // overriding this changes all of them.
        return maskingConverter;
    }

    @Override
    public Response<Void> head(String url, ResponseHandler responseHandler) {
        final HttpMethod httpMethod = HttpMethod.HEAD;
        url = getUrl(url);
        checkInput(url, null, httpMethod);
        HttpExecutor<Void> httpExecutor = getHttpExecutor(url, null, httpMethod, responseHandler);
        return httpExecutor.execute();
    }

    @Override
    public Response<Void> head(String url, Class<?> eClazz) {
        final HttpMethod httpMethod = HttpMethod.HEAD;
        url = getUrl(url);
        checkInput(url, null, Void.class, eClazz, httpMethod);
        HttpExecutor<Void> httpExecutor = getHttpExecutor(url, null, Void.class, eClazz, httpMethod);
        return httpExecutor.execute();
    }

    // GET

    @Override
    public <T> Response<T> get(String url, Object params, ResponseHandler responseHandler) {
        // The query is built from the unresolved URL. Validation checks the resolved URL without
        // the query, while the request goes to getUrl applied to the URL with the query.
        String urlParam = appendQuery(url, params);
        final HttpMethod httpMethod = HttpMethod.GET;
        url = getUrl(url);
        checkInput(url, null, httpMethod);
        HttpExecutor<T> httpExecutor = getHttpExecutor(getUrl(urlParam), null, httpMethod, responseHandler);
        return httpExecutor.execute();
    }

    // POST

    @Override
    public <T> Response<T> post(String url, Object request, ResponseHandler responseHandler) {
        // Same flow as the class-based post, but the caller's handler processes the reply.
        url = getUrl(url);
        final HttpMethod httpMethod = HttpMethod.POST;
        checkInput(url, request, httpMethod);
        HttpExecutor<T> httpExecutor = getHttpExecutor(url, request, httpMethod, responseHandler);
        return httpExecutor.execute();
    }

    // PUT

    @Override
    public <T> Response<T> put(String url, Object request, ResponseHandler responseHandler) {
        // Same flow as the handler-based post, sent as PUT.
        url = getUrl(url);
        final HttpMethod httpMethod = HttpMethod.PUT;
        checkInput(url, request, httpMethod);
        HttpExecutor<T> httpExecutor = getHttpExecutor(url, request, httpMethod, responseHandler);
        return httpExecutor.execute();
    }

    // PATCH

    @Override
    public <T> Response<T> patch(String url, Object request, ResponseHandler responseHandler) {
        // Same flow as the handler-based post, sent as PATCH.
        url = getUrl(url);
        final HttpMethod httpMethod = HttpMethod.PATCH;
        checkInput(url, request, httpMethod);
        HttpExecutor<T> httpExecutor = getHttpExecutor(url, request, httpMethod, responseHandler);
        return httpExecutor.execute();
    }

    // DELETE

    @Override
    public <T> Response<T> delete(String url, Object params, ResponseHandler responseHandler) {
        // Unlike get, params also go to checkInput, where they only appear as requestBody in an
        // error message; the request itself carries no body.
        String urlParam = appendQuery(url, params);
        url = getUrl(url);
        final HttpMethod httpMethod = HttpMethod.DELETE;
        checkInput(url, params, httpMethod);
        HttpExecutor<T> httpExecutor = getHttpExecutor(getUrl(urlParam), null, httpMethod, responseHandler);
        return httpExecutor.execute();
    }

}
