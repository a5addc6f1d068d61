package com.velralio.nsp.io.util.http.request;

import com.velralio.nsp.io.util.exception.InternalSystemErrorException;
import com.velralio.nsp.io.util.http.HttpConnectionClient;
import com.velralio.nsp.io.util.http.util.ContentTypeUtil;
import com.velralio.nsp.io.util.json.JsonConverter;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.InputStreamBody;
import org.apache.http.entity.mime.content.StringBody;

/**
 * multipartでのデータのリクエストフォーマット
 *
 * <p><b>{@code MultipartRequestContent} はmultipartのbodyを持つリクエスト内容を格納するクラス</b></br>
 * 追加した各パートからmultipartのhttp entityを生成する。</p>
 */
public class MultipartRequestContent extends RequestContent {

    // Multipartモード
    private HttpMultipartMode mode = HttpMultipartMode.STRICT;

    /**
     * Holds the parts in insertion order and is created on the first add. A repeated field name
     * replaces the earlier part but keeps its position, so one name never carries two parts.
     */
    private Map<String, ContentBody> multiPartBody = null;

    // Multipartモード
    public enum Mode {
        /**
         * Legacy browsers compatible mode: Generates random boundaries and does not set Content-Transfer-Encoding and Content-Encoding fields.
         */
        BROWSER_COMPATIBLE,
        /**
         * RFC 6532 compliant mode: Generates random boundaries. Possibly sets 8bit Content-Transfer-Encoding header field for non-ASCII text parts and 8bit Content-Encoding field for binary content.
         */
        RFC6532,
        /**
         * RFC 822 compliant mode: strictly enforces structured fields syntax and RFC 2047 rules for non-ASCII field values. Generates uniform boundaries across different instances of multipart/form-data entities. Does not set Content-Transfer-Encoding and Content-Encoding fields.
         */
        STRICT
    };

    /**
     *
     * 必須のパラメータだけのコンストラクター。
     *
     * @param apiUrl     APIのURL
     * @param httpMethod httpメソット
     */
    public MultipartRequestContent(String apiUrl, HttpConnectionClient.Method httpMethod) {
        super(apiUrl, httpMethod);
    }

    /**
     * プロキシ有無を指定するコンストラクター。
     *
     * @param apiUrl     APIのURL
     * @param httpMethod httpメソット
     * @param withProxy プロキシ
     */
    public MultipartRequestContent(String apiUrl, HttpConnectionClient.Method httpMethod, boolean withProxy) {
        super(apiUrl, httpMethod, withProxy);
    }

    /**
     * Multipartモードを指定するコンストラクター。
     *
     * @param apiUrl     APIのURL
     * @param httpMethod httpメソット
     * @param httpMultipartMode Multipartモード
     */
    public MultipartRequestContent(String apiUrl, HttpConnectionClient.Method httpMethod, MultipartRequestContent.Mode httpMultipartMode) {
        super(apiUrl, httpMethod);
        // A null mode throws NullPointerException in getMode's switch. Only this constructor
        // changes the mode; the others keep STRICT.
        this.mode = getMode(httpMultipartMode);
    }

    /**
     * Multipartのfileを追加する。
     *
     * @param fieldName フィールド名
     * @param file ファイル
     * @param fileName ファイル名
     */
    public void addFileBody(String fieldName, File file, String fileName){
        if(null == multiPartBody) {
            multiPartBody = new LinkedHashMap<>();
        }
        // The part type comes from the file name alone and has no charset. The file is read only
        // when the entity is written.
        multiPartBody.put(fieldName, new FileBody(file, ContentType.create(ContentTypeUtil.getType(fileName)), fileName));
    }

    /**
     * Multipartのfileを追加する。
     *
     * @param fieldName フィールド名
     * @param file ファイルのストリーム
     * @param fileName ファイル名
     */
    public void addFileBody(String fieldName, InputStream file, String fileName){
        if(null == multiPartBody) {
            multiPartBody = new LinkedHashMap<>();
        }
        // The stream is read when the entity is written. It can be sent only once and must stay
        // open until then.
        multiPartBody.put(fieldName, new InputStreamBody(file, ContentType.create(ContentTypeUtil.getType(fileName)), fileName));
    }

    /**
     * Multipartのjson属性を追加する。
     *
     * @param key フィールド名
     * @param value 属性値
     */
    public void addJsonBody(String key, Object value){
        if(null == multiPartBody) {
            multiPartBody = new LinkedHashMap<>();
        }
        // The value is serialized now, so later changes to the object are not sent.
        String json = JsonConverter.createJson(value);
        multiPartBody.put(key, new StringBody(json, ContentType.APPLICATION_JSON));
    }

    /**
     * Multipartの属性を追加する。
     *
     * @param key フィールド名
     * @param value 属性値
     */
    public void addJsonBody(String key, String value){
        if(null == multiPartBody) {
            multiPartBody = new LinkedHashMap<>();
        }
        // The string is sent as given under application/json with UTF-8, and it is not checked to
        // be valid JSON.
        multiPartBody.put(key, new StringBody(value, ContentType.APPLICATION_JSON));
    }

    /**
     * Multipartの属性を追加する。
     *
     * @param key フィールド名
     * @param value 属性値
     * @param mimeType MIMEタイプ
     */
    public void addStringBody(String key, String value, String mimeType){
        if(null == multiPartBody) {
            multiPartBody = new LinkedHashMap<>();
        }
        // mimeType must be a bare type: ContentType.create rejects ';', ',' and '"', and the
        // charset is always UTF-8.
        multiPartBody.put(key, new StringBody(value, ContentType.create(mimeType, Charset.forName("utf-8"))));
    }

    /**
     * 指定IDの属性を持っているか
     *
     * @param key フィールド名
     */
    public boolean containsBody(String key) {
        // key存在か否かの集合チェック
        return null != multiPartBody && multiPartBody.containsKey(key);
    }

    /**
     * Multipartを取得する。
     *
     */
    public Map<String, ContentBody> getBody() {
        // Returns the live map, or null before any part is added.
        return multiPartBody;
    }

    /**
     * ここでのbodyのデータをgetterする。
     * @see IHttpEntity#getEntity()
     */
    @Override
    public HttpEntity getEntity() {
        // This override ignores any entity set through setEntity. With no parts, it throws instead
        // of sending an empty body.
        if(null != multiPartBody) {
            // The builder charset applies to part headers such as field and file names. Each call
            // builds a new entity over the same part objects, so stream parts are not readable
            // twice.
            MultipartEntityBuilder builder = MultipartEntityBuilder.create()
                    .setCharset(Charset.forName("UTF-8"))
                    .setMode(mode);

            for(Map.Entry<String, ContentBody> part : multiPartBody.entrySet()) {
                builder.addPart(part.getKey(), part.getValue());
            }
            return builder.build();
        } else {
            throw new InternalSystemErrorException("Multipart body is null");
        }
    }

    private HttpMultipartMode getMode(MultipartRequestContent.Mode httpMultipartMode){
        switch (httpMultipartMode) {
            case STRICT: return HttpMultipartMode.STRICT;
            case BROWSER_COMPATIBLE: return HttpMultipartMode.BROWSER_COMPATIBLE;
            case RFC6532: return HttpMultipartMode.RFC6532;
            default: return HttpMultipartMode.STRICT;
        }
    }
}
