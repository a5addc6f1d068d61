/*
 * Creates HTTP clients that all share the single default configuration read from the common
 * settings file. The private constructor stops instances of this holder being made.
 */
package com.velralio.nsp.io.util.http;

/**
 * Httpクライアントの生成クラス
 */
public final class HttpConnectionClientBuilder {

    private HttpConnectionClientBuilder() {
    }

    /**
     * 共通設定ファイルの接続設定でHttpクライアントを生成する。
     *
     * @return Httpクライアント
     */
    public static HttpConnectionClient create() {
        return new HttpConnectionClientImpl(HttpConnectionClientConfig.DEFAULT_HTTP_CONF);
    }
}
