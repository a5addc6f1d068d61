package com.velralio.nsp.io.util.http.error;

import com.velralio.nsp.io.util.exception.ExternalSystemErrorException;
import com.velralio.nsp.io.util.exception.HttpExecFailureException;
import com.velralio.nsp.io.util.http.response.ResponseContent;

/**
 * 通常APIアクセスエラーのレスポンス処理を行うクラス
 *
 * <p><b>{@code DefaultErrorHandler} は、通常のAPIアクセスエラー処理のクラス</b></br>
 * 通常のAPIアクセスエラーレスポンスをチェックし、エラーの場合は例外を処理する。</br>
 * 成功の場合は、例外がスローされない。</p>
 */
public class DefaultErrorHandler extends ErrorHandler {

    /**
     * Called only for statuses outside 200 to 302, so 303 to 399 fall to the default branch. It
     * returns the exception, and the caller attaches the response and throws it.
     */
    @Override
    protected HttpExecFailureException checkResponseError(ResponseContent response) {
        // APIアクセスエラーをこの辺でチェックして例外処理の集約のため
        switch (response.getStatusCode()) {
            // TODO   各エラーのリトライ有無を確定させる。
            case 400 /*Bad Request*/:
            case 402 /*Payment Required*/:
            case 405 /*Method Not Allowed*/:
            case 406 /*Not Acceptable*/:
                // 409 Conflict A conflict occurred when processing your request.
            case 409 /*Conflict*/:
            case 411 /*Length Required*/:
            case 412 /*Precondition Failed*/:
            case 413 /*Payload Too Large*/:
            case 414 /*URI Too Long*/:
            case 415 /*Unsupported Media Type*/:
            case 416 /*Requested Range Not Satisfiable*/:
            case 417 /*Expectation Failed*/:
            case 418 /*I'm a teapot*/:
            case 422 /*Unprocessable Entity*/:
            case 423 /*Locked*/:
            case 424 /*Failed Dependency*/:
            case 426 /*Upgrade Required*/:
                // These statuses use the one-argument constructor, unlike every other branch,
                // which passes explicit flags.
                return new HttpExecFailureException(DefaultHttpErrorCode.INVALID_REQUEST);

            // 401 and 407 are the only statuses built with both trailing flags true.
            case 401 /*Unauthorized   ユーザの認証情報が有効期限切れ/異常。*/:
            case 407 /*Proxy Authentication Required*/:
                return new HttpExecFailureException(DefaultHttpErrorCode.UNAUTHORIZED, null, true, true);

            case 403 /*Forbidden   ユーザに指定された権限がないとき。*/:
                return new HttpExecFailureException(DefaultHttpErrorCode.FORBIDDEN);

            case 404/*Not Found   対象のファイルが存在しないとき。*/:
            case 410 /*Gone*/:
                return new HttpExecFailureException(DefaultHttpErrorCode.NOT_FOUND);

            case 408 /*Request Timeout*/:
            case 504 /*Gateway Time-out*/:
                return new HttpExecFailureException(DefaultHttpErrorCode.NETWORK_TIMEOUT, null, true, false);

            case 509: /*Bandwidth Limit Exceeded*/
                return new HttpExecFailureException(DefaultHttpErrorCode.NETWORK_ERROR, null, true, false);

            // Every unlisted status lands here, including 429 and every 5xx other than 504 and
            // 509.
            default:
                return new HttpExecFailureException(DefaultHttpErrorCode.INTERNAL_SERVER_ERROR, null, true, false);

        }
    }

    /**
     * Must always throw, because ErrorHandler.handleException treats a normal return as an
     * internal error.
     */
    @Override
    protected void throwFinalException(HttpExecFailureException e) {
        throw new ExternalSystemErrorException("Request failure", e);
    }
}
