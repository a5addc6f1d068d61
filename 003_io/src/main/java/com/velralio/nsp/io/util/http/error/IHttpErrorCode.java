package com.velralio.nsp.io.util.http.error;

/**
 * APIアクセスエラーコード
 * <p>
 * <p><b>{@code IHttpErrorCode} は、エラーコードの列挙型に共通のインターフェース</b></br>
 * 各エラーコードの列挙型がこのインターフェースを実装する。</p>
 *
 */
public interface IHttpErrorCode {

    /**
     * 各エラーコードのgetter。
     *
     * @return エラーコードのメッセージ言語ID
     */
    String getValue();

    /**
     * エラーコードの判断するため
     *
     * @param code エラーコード
     * @return 同じエラーコードの場合はtrue
     */
    boolean equals(IHttpErrorCode code);
}
