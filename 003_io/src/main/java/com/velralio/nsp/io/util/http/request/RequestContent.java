/*
 * Holds what one HTTP request needs: the method, URL, query parameters, headers, an optional body,
 * the proxy choice, the remaining retries and an error handler. Callers fill it in through the add
 * and set methods. buildURL then makes the final URI by encoding only the path and appending
 * parameters, and getEntity turns the IHttpEntity into an HttpEntity. On failure, handleResponse
 * and handleException delegate to the ErrorHandler, which is created as a DefaultErrorHandler on
 * first use, and isContinue counts down the retry budget.
 */
package com.velralio.nsp.io.util.http.request;

import com.velralio.nsp.io.util.Configure;
import com.velralio.nsp.io.util.exception.HttpExecFailureException;
import com.velralio.nsp.io.util.exception.InternalSystemErrorException;
import com.velralio.nsp.io.util.exception.InvalidParameterException;
import com.velralio.nsp.io.util.http.HttpConnectionClient;
import com.velralio.nsp.io.util.http.HttpConnectionClientConfig;
import com.velralio.nsp.io.util.http.entity.IHttpEntity;
import com.velralio.nsp.io.util.http.error.DefaultErrorHandler;
import com.velralio.nsp.io.util.http.error.ErrorHandler;
import com.velralio.nsp.io.util.http.response.ResponseContent;
import com.velralio.nsp.io.util.http.util.OptionParams;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.codec.EncoderException;
import org.apache.commons.codec.net.URLCodec;
import org.apache.commons.lang3.StringUtils;
import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.client.utils.URIBuilder;
import org.apache.http.message.BasicHeader;

/**
 * HttpRequestのコンテンツクラス
 *
 * <p><b>{@code RequestContent} はHTTPリクエストを実行するためのリクエスト内容を格納するクラス</b></br>
 * Connector個別のAPIごとの情報である apiUrl, Http method,  Http entity等の必須の情報は、
 * このクラスに代入する。</p>
 *
 */
public class RequestContent {

    /**
     * Used only by encodeUrl, to percent-encode the path part.
     */
    private static final URLCodec codec = new URLCodec();
    private static final Pattern PATT_DOMAIN = Pattern.compile("^https?://[^/\\?]+");

    /*http各部の情報*/
    private final HttpConnectionClient.Method method;  // Http Method
    /**
     * Stays null until the first add call, so getHeaders and getHeaderMap return null, not an
     * empty result, for a request with no headers.
     */
    private List<Header> headers; // Http Header
    /**
     * Also stays null until the first addParam, addParams or setOptions query, and getParams
     * returns null until then.
     */
    private List<String[]> params;  // Http Parameter
    private String url; // Url
    private IHttpEntity entity; // Entity(メッセージボディ部のコンテンツ)

    /*handling方法の情報*/
    private ErrorHandler errHandler; // Http エラーハンドル方法のクラス
    private final boolean withProxy; // プロキシ設定有無
    /**
     * Starts at the configured default, is lowered by isContinue, and can be replaced by
     * setRetryTimes.
     */
    private int remainRetryTimes = HttpConnectionClientConfig.DEFAULT_HTTP_CONF.getRetryTimes(); // リトライ設定情報
    private OptionParams options; // リクエストオプション

    /**
     * 必須のパラメータだけのコンストラクター。
     *
     * @param url        APIのURL
     * @param httpMethod httpメソット
     * @see #RequestContent(String, HttpConnectionClient.Method, boolean)
     */
    public RequestContent(String url, HttpConnectionClient.Method httpMethod) {
        this.url = url;
        this.method = httpMethod;
        // Without an explicit flag, proxy use comes from the base configuration, with false as the
        // fallback.
        this.withProxy = Configure.BASE_CONF.getBoolean(Configure.DefConfKey.PROXY_ENABLE, false);
    }

    /**
     * プロキシ有無を指定するコンストラクター。
     *
     * @param url        APIのURL
     * @param httpMethod httpメソット
     * @param withProxy  プロキシーがついているか否か
     * @see #RequestContent(String, HttpConnectionClient.Method)
     * @see #RequestContent(String, HttpConnectionClient.Method, boolean, IHttpEntity)
     */
    public RequestContent(String url, HttpConnectionClient.Method httpMethod, boolean withProxy) {
        this.url = url;
        this.method = httpMethod;
        this.withProxy = withProxy;
    }

    /**
     * 最大数のコンストラクター。
     *
     * @param url        APIのURL
     * @param httpMethod httpメソット
     * @param entity     リクエストデータ
     * @param withProxy  プロキシーがついているか否か
     * @see #RequestContent(String, HttpConnectionClient.Method, boolean)
     * @see #RequestContent(String, HttpConnectionClient.Method, IHttpEntity)
     */
    public RequestContent(String url, HttpConnectionClient.Method httpMethod, boolean withProxy, IHttpEntity entity) {
        this(url, httpMethod, withProxy);
        // Rejects a null entity here; the constructors without an entity leave it null, and
        // getEntity then returns null.
        if (null != entity) {
            this.entity = entity;
        } else {
            throw new InvalidParameterException("Entity is null.");
        }
    }

    /**
     * 必須のパラメータとデータのみのコンストラクター。
     *
     * @param url        APIのURL
     * @param httpMethod httpメソット
     * @param entity     リクエストデータ
     * @see #RequestContent(String, HttpConnectionClient.Method)
     * @see #RequestContent(String, HttpConnectionClient.Method, boolean, IHttpEntity)
     */
    public RequestContent(String url, HttpConnectionClient.Method httpMethod, IHttpEntity entity) {
        this(url, httpMethod);
        if (null != entity) {
            this.entity = entity;
        } else {
            throw new InvalidParameterException("Entity is null.");
        }
    }

    /**
     * リクエストヘッダーの追加
     *
     * @param key ヘッダーのキー
     * @param val ヘッダーの値
     */
    public void addHeader(String key, String val){
        // The list is created lazily on the first header, and after that each call appends.
        if (null == headers) {
            this.headers = new ArrayList<>();
        }
        headers.add(new BasicHeader(key, val));
    }


    /**
     * リクエストヘッダーの追加
     *
     * @param headerList ヘッダ
     */
    public void addHeaders(List<Header> headerList){
        if (null == headers) {
            this.headers = new ArrayList<>();
        }
        headers.addAll(headerList);
    }


    /**
     * リクエストヘッダーの追加
     *
     * @param headerMap ヘッダ
     */
    public void addHeaders(Map<String, String> headerMap){
        if (null == headers) {
            this.headers = new ArrayList<>();
        }
        // Header order follows the map's iteration order, and a name already added in an earlier
        // call is kept as a separate header.
        headerMap.forEach((key, value) -> headers.add(new BasicHeader(key, value)));
    }


    /**
     * リクエストパラメータの追加
     *
     * @param key パラメータのキー
     * @param val パラメータの値
     */
    public void addParam(String key, String val){
        if (null == params) {
            params = new ArrayList<>();
        }
        // Duplicate keys are kept, and each pair becomes its own query parameter in buildURL.
        params.add(new String[]{key, val});
    }

    /**
     * The array is stored as given; buildURL reads index 0 as the name and index 1 as the value,
     * so the array needs at least two elements.
     */
    public void addParams(String[] param){
        if (null == params) {
            params = new ArrayList<>();
        }
        params.add(param);
    }

    /**
     * リクエストコンテンツからURL UriIを生成
     *
     * @return URI
     */
    public URI buildURL() {
        try {
            Matcher matcher = PATT_DOMAIN.matcher(url);
            // A URL that is not absolute http or https is rejected before any encoding happens.
            if(!matcher.find()) {
                throw new InternalSystemErrorException("Url is invalid. " + url);
            }
            String domainUrl = matcher.group();
            // The path is whatever follows the scheme and host, including any query string.
            String path  = url.replaceFirst(domainUrl, "");
            // Splits at the first '?': the text before it is percent-encoded as the path, and the
            // text after it is parsed into query pairs.
            int index = path.indexOf("?");
            // パス部分のみエンコードし、URL中のクエリはパラメータとして追加する
            URIBuilder builder = new URIBuilder(domainUrl + encodeUrl(index==-1?path:path.substring(0, index)));
            if (Objects.nonNull(params) && !params.isEmpty()) {
                for (String[] param : params) {
                    // Parameters added through the add methods and setOptions come before the
                    // URL's own query pairs in the URI.
                    builder.addParameter(param[0], param[1]);
                }
            }
            if(index != -1) {
                // The URL's own query pairs follow params in the URI only; params is left as it
                // is, so a later call (a retry) sends them once again, not twice.
                List<String[]> queryList = getQueryList(path.substring(index+1));
                for(String[] p : queryList){
                    // A pair with no '=' is added with a null value; a?flag gives the name flag
                    // and no value.
                    builder.addParameter(p[0], p.length > 1 ? p[1] : null);
                }
            }
            return builder.build();

        } catch (URISyntaxException e) {
            // Both a bad URL here and a domain mismatch above come out as
            // InternalSystemErrorException.
            throw new InternalSystemErrorException("Build url error has occurred. " + url, e);
        }
    }

    /**
     * メッセージ本文をgetterする。
     *
     * @return HttpEntity
     */
    public HttpEntity getEntity() {
        // Asks the IHttpEntity each time, so each attempt gets a new HttpEntity when the
        // implementation builds one per call.
        return null != entity ? entity.getEntity() : null;
    }

    /**
     * ヘッダーパラメータのgetterする。
     *
     * @return List<Header>
     */
    public List<Header> getHeaders() {
        return headers;
    }

    /**
     * ヘッダーパラメータをMapとしてgetterする。
     *
     * @return Map<String, String>
     */
    public Map<String, String> getHeaderMap() {
        // Collects the headers into a map in which a later header overwrites an earlier one of the
        // same name; with two Accept headers, only the last value is kept. Returns null if no
        // header was ever added.
        return Objects.nonNull(headers) ?
                headers
                .stream()
                .collect(HashMap:: new, (m, h) -> {String s = m.put(h.getName(), h.getValue()); }, HashMap::putAll) : null;
    }

    /**
     * メソットのgetter。
     *
     * @return Method
     */
    public HttpConnectionClient.Method getMethod() {
        return method;
    }

    /**
     * リクエストオプションのgetter。
     *
     * @return OptionParams
     */
    public OptionParams getOptions() {
        return options;
    }

    /**
     * リクエストパラメータのgetter。
     *
     * @return List<String[]>
     */
    public List<String[]> getParams() {
        return params;
    }

    /**
     * リトライ回数のgetter。
     *
     * @return int
     */
    public int getRetryTimes() {
        return remainRetryTimes;
    }

    /**
     * URLのgetter。
     *
     * @return String
     */
    public String getUrl() {
        return url;
    }

    /**
     * 例外処理ロジック。<br>
     * <p>
     * 例外から、必要に応じて処理内容を変更する。
     *
     * @param e 発生したHttpリクエスト時の例外の内容
     */
    public void handleException(HttpExecFailureException e){
        // The default handler is created only when first needed, unless setErrorHandler supplied
        // one earlier.
        if (errHandler == null) {
            errHandler = new DefaultErrorHandler();
        }
        errHandler.handleException(e);
    }

    /**
     * The handler's own result is ignored, so this returns true whenever the handler does not
     * throw; with DefaultErrorHandler, any status outside 200 to 302 throws.
     */
    public boolean handleResponse(ResponseContent response){

        if (errHandler == null) {
            errHandler = new DefaultErrorHandler();
        }
        errHandler.handleResponse(response);

        return true;
    }

    /**
     * リトライするか否か。<br>
     * <p>リトライ回数により、リトライするか否かを決まる。</p>
     *
     * @return boolean
     */
    public boolean isContinue(HttpExecFailureException e){
        // The counter is checked and decremented before isRetry is asked, so it drops even for a
        // failure that cannot be retried. With 2 retries left and retryable failures, the calls
        // return true, true, then false.
        return remainRetryTimes-- > 0 && e.isRetry();
    }

    /**
     * Proxy有無のgetter。
     *
     * @return boolean
     */
    public boolean isWithProxy() {
        return withProxy;
    }

    /**
     * リクエストデータをセットするセッター。
     *
     * @param entity リクエストデータ
     */
    public void setEntity(IHttpEntity entity) {
        // A null entity throws InternalSystemErrorException here, while the constructors throw
        // InvalidParameterException for the same input.
        if (null != entity) {
            this.entity = entity;
        } else {
            throw new InternalSystemErrorException("Entity is null");
        }
    }

    /**
     * 例外処理ロジックをセットするセッター。
     *
     * @param handler エラーハンドリングロジック
     */
    public void setErrorHandler(ErrorHandler handler){
        this.errHandler = handler;
    }

    /**
     * リクエストオプションのセッター。
     *
     * @param options リクエストオプション
     */
    public void setOptions(OptionParams options) {
        // Option queries and headers are copied into params and headers at this moment. Later
        // changes to the options' maps do not reach the request, and calling this twice adds the
        // pairs twice.
        if(null != options){
            Map<String, String> queries = options.getQuery();
            if(null != queries) {
                for(Map.Entry<String, String> entry : queries.entrySet()){
                    addParam(entry.getKey(), entry.getValue());
                }
            }

            Map<String, String> headers = options.getHeader();
            if(null != headers) {
                for(Map.Entry<String, String> entry : headers.entrySet()){
                    addHeader(entry.getKey(), entry.getValue());
                }
            }
        }
        // A null options value is stored too, but nothing that was copied earlier is removed.
        this.options = options;
    }

    /**
     * リトライ回数のリトライ回数のセッター。
     *
     * @param count リトライ回数
     */
    public void setRetryTimes(int count){
        this.remainRetryTimes = count;
    }

    /**
     * URLを更新する。
     *
     * @param newUrl 変換後のapiUrl
     */
    public void updateUrl(String newUrl){
        // Only the URL changes; params and headers added earlier stay and are applied by the next
        // buildURL.
        this.url = newUrl;
    }

    private String encodeUrl(String url){
        try {
            // URLCodec encodes for forms, turning spaces into '+' and '/' into %2F; the
            // replacements restore %20 and '/' so that path segments survive. Example: '/a b/c'
            // becomes '/a%20b/c'.
            return codec.encode(url).replace("+", "%20").replace("%2F", "/");
        } catch (EncoderException e) {
            // Encoding failures come out unchecked, like the other URL errors in buildURL.
            throw new InternalSystemErrorException("Url encode error has occurred.", e);
        }
    }

    private List<String[]> getQueryList(String query){
        List<String[]> list = new ArrayList<>();
        // An empty query, as in a URL ending in '?', gives no pairs.
        if(StringUtils.isEmpty(query)){
            return list;
        }

        String[] queryParams = query.split("&");
        for(String qp : queryParams){
            // A limit of 2 keeps any further '=' inside the value: 'a=b=c' gives the name a and
            // the value b=c.
            list.add(qp.split("=", 2));
        }
        return list;
    }

}
