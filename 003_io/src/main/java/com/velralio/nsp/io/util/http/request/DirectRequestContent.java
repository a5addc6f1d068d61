package com.velralio.nsp.io.util.http.request;

import com.velralio.nsp.io.util.exception.InternalSystemErrorException;
import com.velralio.nsp.io.util.http.HttpConnectionClient;
import com.velralio.nsp.io.util.http.entity.IHttpEntity;

import java.net.URI;
import java.net.URISyntaxException;

import org.apache.http.client.utils.URIBuilder;

/**
 * ContentUrlでのファイルダウンロードのリクエスト内容を格納するクラス
 *
 * <p><b>{@code DirectRequestContent} はHTTPリクエストを実行するためのリクエスト内容を格納するクラス</b></br>
 * Connector個別のAPIごとの情報である apiUrl, Http method,  Http entity等の必須の情報は、
 * このクラスに代入する。</br>
 * URLはエンコードせずにそのまま使い、パラメータの追加はできない。</p>
 *
 */
public class DirectRequestContent extends RequestContent {

    /**
     * 必須のパラメータのみのコンストラクター。
     *
     * @param apiUrl     APIのURL
     * @param httpMethod httpメソット
     */
    public DirectRequestContent(String apiUrl, HttpConnectionClient.Method httpMethod) {
        super(apiUrl, httpMethod);
    }

    /**
     * 注訳のパラメータでのコンストラクター。
     *
     * @param apiUrl     APIのURL
     * @param httpMethod httpメソット
     * @param withProxy  プロキシーがついているか否か
     */
    public DirectRequestContent(String apiUrl, HttpConnectionClient.Method httpMethod, boolean withProxy) {
        super(apiUrl, httpMethod, withProxy);
    }

    /**
     * 最大数のコンストラクター。
     *
     * @param apiUrl     APIのURL
     * @param httpMethod httpメソット
     * @param entity     リクエストデータ
     * @param withProxy  プロキシーがついているか否か
     */
    public DirectRequestContent(String apiUrl, HttpConnectionClient.Method httpMethod, boolean withProxy, IHttpEntity entity) {
        super(apiUrl, httpMethod, withProxy, entity);
    }

    /**
     * 必須のパラメータとデータのみのコンストラクター。
     *
     * @param apiUrl     APIのURL
     * @param httpMethod httpメソット
     * @param entity     リクエストデータ
     */
    public DirectRequestContent(String apiUrl, HttpConnectionClient.Method httpMethod, IHttpEntity entity) {
        super(apiUrl, httpMethod, entity);
    }

    /**
     * リクエストパラメータの追加（サポートしない）
     *
     * @param key パラメータのキー
     * @param val パラメータの値
     */
    @Override
    public void addParam(String key, String val) {
        // Parameters are refused because buildURL ignores them. As a result,
        // RequestContent.setOptions with query entries also throws here.
        throw new UnsupportedOperationException("Parameter can not be added.");
    }

    /**
     * Refused for the same reason as addParam.
     */
    @Override
    public void addParams(String[] param) {
        throw new UnsupportedOperationException("Parameter can not be added.");
    }


    /**
     * リクエストコンテンツからURLUriを生成
     *
     * @return URI
     */
    @Override
    public URI buildURL() {

        // The URL is parsed as given, with no path encoding and no added parameters, so it must
        // already be a valid, encoded URI. A syntax error becomes InternalSystemErrorException.
        String url = getUrl();
        try {
            URIBuilder builder = new URIBuilder(url);
            return builder.build();

        } catch (URISyntaxException e) {
            throw new InternalSystemErrorException("Build url error has occurred. " + url, e);
        }
    }
}
