/*
 * Builds one Camel exchange for a single processing run and reads its results back from the same
 * exchange. Parameters go into a map held in the exchange property "params". HTTP headers and
 * cookies go into two maps stored as message headers under internal keys. Files go into an IOBody
 * set as the in-message body. Each add method fetches its container, creates it if absent, merges
 * the new entries and writes it back, so calls can be repeated in any order and add up. The get
 * methods read the result, result files, headers and any exception from that exchange.
 */
package com.velralio.nsp.io.component;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import org.apache.camel.CamelContext;
import org.apache.camel.Exchange;
import org.apache.camel.impl.DefaultExchange;

/**
 * 単発処理起動のジョブ
 */
public class Job {

    /** 処理関数が引数を結果する場合、引数なしかどうかの判断用インスタンス */
    public static final Object NO_PARAM = new Object();

    /** 処理へのパラメータを格納するキー名 */
    public static final String PARAMS_KEY = "params";

    /** HTTPメッセージヘッダーを指定できるコンポーネント場合、リクエストにヘッダーを増やす際、省略可能にするための指定用キー文字列  */
    private static final String HKEY_HTTP = "_httpHeaders_";
	
	/** HTTPメッセージヘッダーを指定できるコンポーネント場合、リクエストにクッキーを追加する際、省略可能にするための指定用キー文字列  */
	private static final String HKEY_COOKIE = "_httpCookies_";

    /** 単発処理へのexchangeオブジェクト */
    private final Exchange exchange;

    /**
     * コンストラクタ。
     * 
     * @param context Camelコンテキスト
     */
    public Job(CamelContext context) {
        // Each Job has one exchange, created from the given context. Every add and get method on
        // the Job works on it, so state builds up across calls.
        exchange = new DefaultExchange(context);
    }

    /**
     * 単発処理のexchange情報取得。
     * 
     * @return 単発処理のexchange情報
     */
    public Exchange getExchange() {
        return exchange;
    }

    /**
     * 処理へのパラメータを追加。
     * 
     * @param key パラメータキー
     * @param value パラメータ値、または値の配列
     */
    public void addParameter(String key, Object value) {

        // Object.equals is identity here, so only the NO_PARAM instance itself is dropped. A null
        // value is still stored under its key.
        if (NO_PARAM.equals(value)) {
            return;
        }

        // Unchecked cast: any value that other code stores under "params" must be a Map<String,
        // Object>, or this throws ClassCastException.
        Map<String, Object> parameters =
            (Map<String, Object>) exchange.getProperties().get(PARAMS_KEY);

        if (parameters == null) {
            parameters = new HashMap<>();
        }

        parameters.put(key, value);

        // Writing the map back matters on the first call, when it was just created; later calls
        // put the same instance again. A repeated key overwrites the earlier value.
        exchange.getProperties().put(PARAMS_KEY, parameters);
    }

    /**
     * 処理へのパラメータを追加。
     * 
     * @param params パラメータが保持されているマップ
     */
    public void addParameters(Map<String, Object> params) {

        Map<String, Object> parameters =
            (Map<String, Object>) exchange.getProperties().get(PARAMS_KEY);

        if (parameters == null) {
            parameters = new HashMap<>();
        }

        // A null params map throws NullPointerException here, before anything is merged.
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            // Same sentinel check as addParameter, applied to each entry, so {a=1, b=NO_PARAM}
            // adds only a.
            if (Objects.equals(NO_PARAM, entry.getValue())) {
                continue;
            }

            parameters.put(entry.getKey(), entry.getValue());
        }

        exchange.getProperties().put(PARAMS_KEY, parameters);
    }

    /**
     * ジョブのヘッダーに値を設定。
     * 
     * @param key キー
     * @param value 値
     */
    public void addHeader(String key, Object value) {
        // A plain message header, unlike addHttpHeader, which nests values in the HKEY_HTTP map. A
        // same-named key here replaces the earlier value.
        exchange.getIn().getHeaders().put(key, value);
    }

	/**
	 * HTTPメッセージヘッダーを指定できるコンポーネント場合、リクエストにヘッダーを増やす。
	 * ヘッダー名における利便性のため、"-"のヘッダーは"_"に自動的置き換えし設定する。
	 * 
	 * @param key ヘッダーキー
	 * @param value 値、または値の配列。
	 */
	@SuppressWarnings("unchecked")
	public void addHttpHeader(String key, Object value) {
		
        // All HTTP headers share one map, stored as the message header HKEY_HTTP, so repeated
        // calls merge into it.
        Map<String, Object> httpHeaders =
            (Map<String, Object>) exchange.getIn().getHeaders().get(HKEY_HTTP);

        if (httpHeaders == null) {
            httpHeaders = new HashMap<>();
        }

        // Keys are stored only in converted form, e.g. "Content-Type" becomes "Content_Type". A
        // later call with either spelling overwrites the same entry.
        httpHeaders.put(convertKeyName(key), value);

        exchange.getIn().getHeaders().put(HKEY_HTTP, httpHeaders);
	}
	
	/**
	 * HTTPメッセージヘッダーを複数を指定できるコンポーネント場合、リクエストにヘッダーを増やす。
	 * ヘッダー名における利便性のため、"-"のヘッダーは"_"に自動的置き換えし設定する。
	 * 
	 * @param headers ヘッダーマップ
	 */
	@SuppressWarnings("unchecked")
	public void addHttpHeaders(Map<String, Object> headers) {

        Map<String, Object> httpHeaders =
            (Map<String, Object>) exchange.getIn().getHeaders().get(HKEY_HTTP);

        if (httpHeaders == null) {
            httpHeaders = new HashMap<>();
        }

        // Collectors.toMap throws IllegalStateException when two input keys convert to one name,
        // such as "Accept-Language" and "Accept_Language", and NullPointerException on a null
        // value. In either case nothing is merged.
        httpHeaders.putAll(headers.entrySet().stream().collect(
            Collectors.toMap(header -> convertKeyName(header.getKey()), header -> header.getValue())
        ));

        exchange.getIn().getHeaders().put(HKEY_HTTP, httpHeaders);
	}
	
	/**
	 * HTTPメッセージヘッダーを指定できるコンポーネント場合、リクエストにクッキーを追加する。
	 * 
	 * @param key クッキーキー
	 * @param value 値、または値の配列。
	 */
	@SuppressWarnings("unchecked")
	public void addCookieHeader(String key, Object value) {
		
        // Cookies have their own map under HKEY_COOKIE, kept apart from the HTTP header map.
        Map<String, Object> cookies =
            (Map<String, Object>) exchange.getIn().getHeaders().get(HKEY_COOKIE);

        if (cookies == null) {
            cookies = new HashMap<>();
        }

        // Cookie names are kept as given, since OperationInput looks them up unconverted.
        cookies.put(key, value);

        exchange.getIn().getHeaders().put(HKEY_COOKIE, cookies);
	}

	/**
	 * HTTPメッセージヘッダーを指定できるコンポーネント場合、リクエストにクッキーを複数追加する。
	 * 
	 * @param headers ヘッダーマップ
	 */
	public void addCookieHeaders(Map<String, Object> headers) {
		
        Map<String, Object> cookies =
            (Map<String, Object>) exchange.getIn().getHeaders().get(HKEY_COOKIE);

        if (cookies == null) {
            cookies = new HashMap<>();
        }

        // Names are copied unconverted, as in addCookieHeader. Existing names get the new values.
        cookies.putAll(headers);

        exchange.getIn().getHeaders().put(HKEY_COOKIE, cookies);
	}
    
    /**
     * 処理対象のファイル追加。
     * 
     * @param filename ファイル名
     * @param file ファイルオブジェクト
     */
    public void addFile(String filename, File file) {

        // getBody with a type gives null when no body is set yet, so the first file creates the
        // IOBody. Setting it back installs it, and later files go into the same body.
        IOBody body = exchange.getIn().getBody(IOBody.class);

        if (body == null) {
            body = new IOBody();
        }

        body.addElement(filename, file);

        exchange.getIn().setBody(body);
    }

    /**
     * 処理対象のファイル追加。
     * 
     * @param filename ファイル名
     * @param url ファイルURL
     */
    public void addFile(String filename, String url) {

        // Same body handling as the File overload, so files and URLs can be mixed in one IOBody.
        IOBody body = exchange.getIn().getBody(IOBody.class);

        if (body == null) {
            body = new IOBody();
        }

        body.addElement(filename, url);

        exchange.getIn().setBody(body);
    }

    /**
     * 追加リクエスト処理結果情報取得。
     * 
     * @return 処理結果情報
     */
    public ComponentResult getResultData() {

        // Reads the same in-message IOBody that the addFile methods fill, and returns null when no
        // body is set.
        IOBody body = exchange.getIn().getBody(IOBody.class);

        return (body != null) ? body.getResult() : null;
    }

    /**
     * 追加リクエスト処理結果のファイルオブジェクト取得。
     * 
     * @param index 添字
     * @return ファイルオブジェクト
     */
    public File getResultFile(int index) {

        IOBody body = exchange.getIn().getBody(IOBody.class);

        // The result-file getters return null, rather than throwing, when no body is set or the
        // chosen element is null.
        if (body == null) {
            return null;
        }

        IOBodyElement element = body.getElement(index);

        return (element != null) ? element.getFile() : null;
    }

    /**
     * 追加リクエスト処理結果の先頭ファイルオブジェクト取得。
     * 
     * @return ファイルオブジェクト
     */
    public File getFirstResultFile() {

        IOBody body = exchange.getIn().getBody(IOBody.class);

        if (body == null) {
            return null;
        }

        IOBodyElement element = body.getFirstElement();

        return (element != null) ? element.getFile() : null;
    }

    /**
     * 追加リクエスト処理結果の最終ファイルオブジェクト取得。
     * 
     * @return ファイルオブジェクト
     */
    public File getLastResultFile() {

        IOBody body = exchange.getIn().getBody(IOBody.class);

        if (body == null) {
            return null;
        }

        IOBodyElement element = body.getLastElement();

        return (element != null) ? element.getFile() : null;
    }

    /**
     * 追加リクエスト処理結果のファイル件数の取得。
     * 
     * @return ファイル件数
     */
    public int getResultFileSize() {

        IOBody body = exchange.getIn().getBody(IOBody.class);

        // With no body the count is 0, matching the file getters that return null.
        return (body != null) ? body.getElementSize() : 0;
    }

    /**
     * ヘッダーに設定された値の取得。
     * 
     * @param name ヘッダーキー
     * @return ヘッダー値
     */
    public Object getHeader(String name) {
        return exchange.getIn().getHeader(name);
    }

    /**
     * ヘッダーに設定された値の取得。
     * 
     * @param name ヘッダーキー
     * @param cls 返却値のクラスタイプ
     * @return 指定したクラスとしての値
     */
    public <T> T getHeader(String name, Class<T> cls) {
        return exchange.getIn().getHeader(name, cls);
    }

    /**
     * 処理中に例外発生が発生した場合、その例外オブジェクトを取得。
     * 
     * @return 例外オブジェクト。<br/>
     *      発生ない場合はnull。
     */
    public Exception getError() {
        // Camel's getException is null when no exception was recorded on the exchange.
        return exchange.getException();
    }
	
	/**
	 * ヘッダー名における利便性のため、"-"のヘッダーは"_"に自動的置き換え。
	 * 
	 * 例えば、"User-Agent": iPhone
	 *　は"User_Agent": iPhone
	 * に自動的に置き換えし設定する。
	 * 
	 * @param name 置き換え対象文字列
	 * @return 置き換え後文字列
	 */
	private String convertKeyName(String name) {
		// Replaces every hyphen, e.g. "X-Forwarded-For" gives "X_Forwarded_For". A null name
		// throws NullPointerException.
		return name.replace("-", "_");
	}
}
