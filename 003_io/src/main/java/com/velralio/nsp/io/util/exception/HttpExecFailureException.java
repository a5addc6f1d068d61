/*
 * Describes one failed HTTP attempt: the error code, whose value becomes the exception message,
 * and two flags fixed at construction that tell the caller whether to send again and whether to
 * refresh authentication first. After creation, the request and response details can be attached
 * through the two chaining setters. getAllError then joins everything set so far into one
 * multi-line text. Details left unset stay null, or 0 for the status code.
 */
package com.velralio.nsp.io.util.exception;

import com.velralio.nsp.io.util.http.error.IHttpErrorCode;
import com.velralio.nsp.io.util.http.request.RequestContent;
import com.velralio.nsp.io.util.http.response.ResponseContent;

/**
 * Httpリクエスト実行エラー
 *
 * <p><b>{@code HttpExecFailureException} は、1回のHttpリクエストが失敗した時の例外</b></br>
 * エラーコード、リトライ有無、認証更新有無を持ち、ErrorHandler がリクエストとレスポンスの情報を付加する。</p>
 */
public class HttpExecFailureException extends CommonException {

    private static final long serialVersionUID = -3160497512815307036L;

    /**
     * Marked transient, so Java serialization leaves the code object out; the message already
     * taken from its value is kept by the superclass.
     */
    private final transient IHttpErrorCode errorCode; // エラーコード
    private final boolean retry; // リトライ有無
    private final boolean authRefresh; // 認証更新有無

    private String requestInfo; // リクエストのメソッドとURL
    /**
     * Stays 0 until setHttpResponseInfo is given a non-null response.
     */
    private int statusCode; // レスポンスのステータスコード、レスポンスなしの場合は0
    private String statusLine; // レスポンスのステータス行
    private String responseBody; // レスポンスのボディ

    /**
     * リトライなしのコンストラクタ
     *
     * @param errorCode エラーコード
     */
    public HttpExecFailureException(IHttpErrorCode errorCode) {
        // Delegates with no cause and both flags false, so a caller treats this failure as final.
        this(errorCode, null, false, false);
    }

    /**
     * リトライなしのコンストラクタ
     *
     * @param errorCode エラーコード
     * @param cause 原因
     */
    public HttpExecFailureException(IHttpErrorCode errorCode, Throwable cause) {
        this(errorCode, cause, false, false);
    }

    /**
     * コンストラクタ
     *
     * @param errorCode エラーコード
     * @param cause 原因
     * @param retry リトライするか否か
     * @param authRefresh 認証を更新するか否か
     */
    public HttpExecFailureException(IHttpErrorCode errorCode, Throwable cause, boolean retry, boolean authRefresh) {
        // errorCode must not be null, because getValue is called on it here; its value becomes the
        // text returned by getMessage.
        super(errorCode.getValue(), cause);
        this.errorCode = errorCode;
        this.retry = retry;
        this.authRefresh = authRefresh;
    }

    /**
     * エラーコードのgetter。
     *
     * @return エラーコード
     */
    public IHttpErrorCode getErrorCode() {
        return errorCode;
    }

    /**
     * リトライするか否か。
     *
     * @return リトライする場合はtrue
     */
    public boolean isRetry() {
        return retry;
    }

    /**
     * 認証を更新するか否か。
     *
     * @return 認証を更新する場合はtrue
     */
    public boolean isAuthRefresh() {
        return authRefresh;
    }

    /**
     * リクエストの情報を付加する。認証情報を含むヘッダーは保持しない。
     *
     * @param request リクエスト
     * @return この例外
     */
    public HttpExecFailureException setHttpRequestInfo(RequestContent request) {
        if (null != request) {
            this.requestInfo = request.getMethod() + " " + request.getUrl();
        }
        // Returning this lets the call be chained with setHttpResponseInfo in a single throw
        // statement.
        return this;
    }

    /**
     * レスポンスの情報を付加する。
     *
     * @param response レスポンス
     * @return この例外
     */
    public HttpExecFailureException setHttpResponseInfo(ResponseContent response) {
        // A null response leaves the status code at 0 and the other three fields null.
        if (null != response) {
            this.statusCode = response.getStatusCode();
            this.statusLine = response.getStatusLine();
            this.responseBody = response.getBody();
        }
        return this;
    }

    /**
     * レスポンスのボディのgetter。
     *
     * @return レスポンスのボディ、レスポンスなしの場合はnull
     */
    public String getResponseBody() {
        return responseBody;
    }

    /**
     * レスポンスのステータスコードのgetter。
     *
     * @return ステータスコード、レスポンスなしの場合は0
     */
    public int getStatusCode() {
        return statusCode;
    }

    /**
     * エラーの全情報を文字列で取得する。
     *
     * @return エラーコード、リクエスト、レスポンス、原因
     */
    public String getAllError() {
        // The first line looks like "error: <code value>, retry: true, authRefresh: false". Each
        // attached part follows on its own line, separated by the platform line separator.
        StringBuilder sb = new StringBuilder("error: ").append(errorCode.getValue());
        sb.append(", retry: ").append(retry).append(", authRefresh: ").append(authRefresh);
        if (null != requestInfo) {
            sb.append(System.lineSeparator()).append("request: ").append(requestInfo);
        }
        // Only statusLine decides whether the response part is printed; the body is then appended
        // even when null, giving "body: null".
        if (null != statusLine) {
            sb.append(System.lineSeparator()).append("response: ").append(statusLine);
            sb.append(System.lineSeparator()).append("body: ").append(responseBody);
        }
        if (null != getCause()) {
            sb.append(System.lineSeparator()).append("cause: ").append(getCause());
        }
        return sb.toString();
    }
}
