/*
 * Decides what an HTTP response or a request failure turns into. handleResponse passes statuses
 * 200 to 302 and otherwise throws the exception that checkResponseError builds, with the response
 * attached. handleException hands a failure to throwFinalException, which subclasses use to throw.
 */
package com.velralio.nsp.io.util.http.error;

import com.velralio.nsp.io.util.exception.HttpExecFailureException;
import com.velralio.nsp.io.util.exception.InternalSystemErrorException;
import com.velralio.nsp.io.util.http.response.ResponseContent;

/**
 * APIアクセスエラーレスポンスの処理を行うクラス
 *
 * <p><b>{@code ErrorHandler} は、APIレスポンスの抽象エラー処理クラス</b></br>
 * APIアクセス後のレスポンスをチェックし、エラーの場合は例外を処理する。</br>
 * 成功の場合は、例外がスローされない。</p>
 */
public abstract class ErrorHandler {
    /**
     * 抽象エラー処理をまとめたクラス。
     *
     * <p>レスポンスのステータスコードで、エラーの処理を行う。</p>
     *
     * @param response レスポンスオブジェクト
     *
     */
    public boolean handleResponse(ResponseContent response) throws HttpExecFailureException {

        int statusCode = response.getStatusCode();
        // The range includes both ends, so redirects such as 301 and 302 count as success, while
        // 303 and above go to checkResponseError.
        if (statusCode>=200 && statusCode<=302) {
            return true;

        } else {

            throw checkResponseError(response)
                    .setHttpResponseInfo(response);

        }
    }

    /**
     * 抽象例外処理。
     *
     * <p>すべてのエラーを例外に集約することために必須のクラス。<p/>
     * <p>引数のエラーに従って、最後にスローする例外の種類は違う。</p>
     *
     * @param e 抽象例外クラス
     */
    public boolean handleException(HttpExecFailureException e){
        throwFinalException(e);
        // Reached only when a subclass's throwFinalException returns without throwing.
        throw new InternalSystemErrorException("ErrorHanlder should have thrown exception.", e);
    };

    protected abstract HttpExecFailureException checkResponseError(ResponseContent response) throws HttpExecFailureException;

    protected abstract void throwFinalException(HttpExecFailureException e);

}
