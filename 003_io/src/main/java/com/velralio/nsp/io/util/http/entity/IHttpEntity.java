package com.velralio.nsp.io.util.http.entity;

import org.apache.http.HttpEntity;

/**
 * httpリクエストのデータを {@link HttpEntity} フォーマットに変換するためのインターフェース
 *
 * <p><b>{@code IHttpEntity} は、リクエストのデータ用のインターフェース</b></br>
 * 各HTTPリクエストの本文でのデータを受け取り、{@link HttpEntity}に変換するために、</br>
 * このインターフェースで使用されている。</br>
 * http entityを使用するリクエストで、そのデータ用のhttp entityを以下の２つの関係とする。</p>
 *
 * <ol>
 * <li>{@code IHttpEntity} にhttp entityのデータを持たせる</li>
 * <li>connectorユーザが実装する</li>
 * </ol>
 */
public interface IHttpEntity {

    /**
     * {@code HttpEntity} フォーマットに変換したデータのgetter
     *
     * @return HttpEntity
     */
    HttpEntity getEntity();
}
