package com.velralio.nsp.io.util.http;

import com.velralio.nsp.io.util.http.request.RequestContent;
import com.velralio.nsp.io.util.http.response.ExpectedResponseInfo;
import com.velralio.nsp.io.util.http.response.ResponseContent;
import com.velralio.nsp.io.util.http.util.AuthRefresher;

/**
 * Httpリクエストを実行するクライアント
 *
 * <p><b>{@code HttpConnectionClient} は、Httpクライアントの抽象クラス</b></br>
 * インスタンスは {@link HttpConnectionClientBuilder#create()} で取得する。</p>
 */
public abstract class HttpConnectionClient {

    /**
     * Httpメソッド
     */
    public enum Method {
        GET,
        POST,
        PUT,
        PATCH,
        DELETE
    }

    private final HttpConnectionClientConfig httpConf; // 接続設定

    /**
     * Constructor
     *
     * @param conf HttpConnectionClientConfig
     */
    public HttpConnectionClient(HttpConnectionClientConfig conf) {
        this.httpConf = conf;
    }

    /**
     * 接続設定のgetter。
     *
     * @return HttpConnectionClientConfig
     */
    public HttpConnectionClientConfig getHttpConf() {
        return httpConf;
    }

    /**
     * リクエストを実行する。レスポンスのボディ種別はレスポンスヘッダーから判断する。
     *
     * @param req リクエスト内容
     * @return レスポンス内容
     */
    public abstract ResponseContent sendRequest(RequestContent req);

    /**
     * 認証更新付きでリクエストを実行する。
     *
     * @param req リクエスト内容
     * @param auth 認証を更新するクラス、更新しない場合はnull
     * @return レスポンス内容
     */
    public abstract ResponseContent sendRequest(RequestContent req, AuthRefresher auth);

    /**
     * リクエストを実行し、レスポンスのボディを指定パスのファイルに保存する。
     *
     * @param req リクエスト内容
     * @param auth 認証を更新するクラス、更新しない場合はnull
     * @param path 保存先のファイルパス
     * @return レスポンス内容
     */
    public abstract ResponseContent sendRequest(RequestContent req, AuthRefresher auth, String path);

    /**
     * 期待するレスポンス情報を指定してリクエストを実行する。
     *
     * @param req リクエスト内容
     * @param auth 認証を更新するクラス、更新しない場合はnull
     * @param expResponse 期待するレスポンス情報
     * @return レスポンス内容
     */
    public abstract ResponseContent sendRequest(RequestContent req, AuthRefresher auth, ExpectedResponseInfo expResponse);
}
