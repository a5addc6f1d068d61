/*
 * Reads the HTTP client settings from Configure.BASE_CONF once, when the class loads, into final
 * fields, using a fallback for each absent key. The private constructor makes DEFAULT_HTTP_CONF
 * the only instance. Because the values are copied into final ints and a boolean, later changes to
 * the base settings never reach it.
 */
package com.velralio.nsp.io.util.http;

import com.velralio.nsp.io.util.Configure;

/**
 * Httpクライアントの接続設定
 *
 * <p><b>{@code HttpConnectionClientConfig} は、共通設定ファイルから読んだ接続設定</b></br>
 * FileUtil の静的初期化から参照されるため、FileUtil を使わない。</p>
 */
public final class HttpConnectionClientConfig {

    /** 共通設定ファイルの接続設定 */
    public static final HttpConnectionClientConfig DEFAULT_HTTP_CONF = new HttpConnectionClientConfig(Configure.BASE_CONF);

    private final int connTimeout; // 接続タイムアウト(ms)
    private final int soTimeout; // ソケットタイムアウト(ms)
    private final int retryTimes; // リトライ回数
    private final int maxDownloadFileSize; // ダウンロードファイルの最大サイズ(byte)
    private final boolean trustAllSslHost; // SSLホスト証明を無視するか否か

    private HttpConnectionClientConfig(Configure conf) {
        // Fallbacks are 30000 ms for connecting and 60000 ms for socket reads.
        this.connTimeout = conf.getInteger(Configure.DefConfKey.HTTP_CONN_TIMEOUT, 30000);
        this.soTimeout = conf.getInteger(Configure.DefConfKey.HTTP_SO_TIMEOUT, 60000);
        // Two retries when the key is absent; the test settings use 1.
        this.retryTimes = conf.getInteger(Configure.DefConfKey.HTTP_RETRY_TIMES, 2);
        // The fallback is 1024 * 1024 * 1024 = 1073741824 bytes, which still fits in an int.
        this.maxDownloadFileSize = conf.getInteger(Configure.DefConfKey.HTTP_MAX_DOWNLOAD_FILESIZE, 1024 * 1024 * 1024);
        // Off unless set; when true, host certificates are not checked.
        this.trustAllSslHost = conf.getBoolean(Configure.DefConfKey.SSL_TRUST_ALL_HOST, false);
    }

    /**
     * 接続タイムアウトのgetter。
     *
     * @return 接続タイムアウト(ms)
     */
    public int getConnTimeout() {
        return connTimeout;
    }

    /**
     * ソケットタイムアウトのgetter。
     *
     * @return ソケットタイムアウト(ms)
     */
    public int getSoTimeout() {
        return soTimeout;
    }

    /**
     * リトライ回数のgetter。
     *
     * @return リトライ回数
     */
    public int getRetryTimes() {
        return retryTimes;
    }

    /**
     * ダウンロードファイルの最大サイズのgetter。
     *
     * @return 最大サイズ(byte)
     */
    public int getMaxDownloadFileSize() {
        return maxDownloadFileSize;
    }

    /**
     * SSLホスト証明を無視するか否か。
     *
     * @return 無視する場合はtrue
     */
    public boolean isTrustAllSslHost() {
        return trustAllSslHost;
    }
}
