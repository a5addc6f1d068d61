package com.velralio.nsp.io.util.http.entity;

import java.io.File;

import org.apache.http.HttpEntity;
import org.apache.http.entity.FileEntity;

/**
 * ファイルでのデータでのリクエストデータ
 *
 * <p><b>{@code FileDataEntity} はrequestデータ用のhttp entity</b></p>
 * <p>リクエストのbodyのデータとして{@link File}をセットする。</p>
 */
public class FileDataEntity implements IHttpEntity {

    private File file = null;

    /**
     * コンストラクタ
     *
     * @param file ファイルデータ
     */
    public FileDataEntity(File file){
        this.file = file;
    }

    /**
     * {@code HttpEntity}フォーマットに変換したデータのgetter
     *
     * @return HttpEntity
     */
    @Override
    public HttpEntity getEntity() {
        // The file is opened only when the entity is written. Each call builds a new entity, so a
        // resend reads the file again.
        return new FileEntity(file);
    }

}
