/*
 * Exposes a byte array as a request body whose declared length is the length of the array.
 */
package com.velralio.nsp.io.util.http.entity;

import java.io.ByteArrayInputStream;

import org.apache.http.HttpEntity;
import org.apache.http.entity.InputStreamEntity;

/**
 * byte配列でのデータでのリクエストデータ
 *
 * <p><b>{@code ByteArrayDataEntity} はrequestデータ用のhttp entity</b></p>
 * <p>リクエストのbodyのデータとしてのバイト配列をセットする。</p>
 */
public class ByteArrayDataEntity implements IHttpEntity {

    private byte[] data = null;

    /**
     * コンストラクタ
     *
     * @param data byte配列のデータ
     */
    public ByteArrayDataEntity(byte[] data){
        this.data = data;
    }

    /**
     * {@code HttpEntity}フォーマットに変換したデータのgetter
     *
     * @return HttpEntity
     */
    @Override
    public HttpEntity getEntity() {
        // Each call wraps the array in a new stream, so every entity built from this object starts
        // at the first byte.
        return new InputStreamEntity(new ByteArrayInputStream(data), data.length);
    }
}
