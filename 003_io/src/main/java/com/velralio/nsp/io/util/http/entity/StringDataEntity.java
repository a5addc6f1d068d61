package com.velralio.nsp.io.util.http.entity;

import org.apache.http.HttpEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;

/**
 * 文字列でのデータでのリクエストデータ
 *
 * <p><b>{@code StringDataEntity} はrequestデータ用のhttp entity</b></p>
 * <p>リクエストのbodyのデータとして文字列をセットする。</p>
 */
public class StringDataEntity implements IHttpEntity {

    private String data = null;
    private ContentType contentType = null;

    /**
     * コンストラクタ
     *
     * @param data 文字列データ
     * @param contentType フォーマット
     */
    public StringDataEntity(String data, ContentType contentType){
        this.data = data;
        this.contentType = contentType;
    }

    /**
     * コンストラクタ
     *
     * @param data 文字列データ
     * @param contentType フォーマット
     * @param charset 文字コード
     */
    public StringDataEntity(String data, String contentType, String charset){
        this.data = data;
        // A blank charset gives a type without a charset. An unknown charset name fails here at
        // construction rather than when sending.
        this.contentType = ContentType.create(contentType, charset);
    }

    /**
     * {@code HttpEntity} フォーマットに変換したデータのgetter
     *
     * @return HttpEntity
     */
    @Override
    public HttpEntity getEntity() {
        // The charset in contentType decides how the string is encoded into bytes.
        return new StringEntity(data, contentType);
    }

}
