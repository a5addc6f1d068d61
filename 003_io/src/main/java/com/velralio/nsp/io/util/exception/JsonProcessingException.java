package com.velralio.nsp.io.util.exception;

/**
 * JSON変換エラー
 *
 * <p><b>{@code JsonProcessingException} は、JSONの読み書きに失敗した時の例外</b></br>
 * メッセージは変換しようとした文字列。</p>
 */
public class JsonProcessingException extends CommonException {

    private static final long serialVersionUID = -5361520985264470906L;

    /**
     * コンストラクタ
     *
     * @param message 変換しようとした文字列
     */
    public JsonProcessingException(String message) {
        super(message);
    }

    /**
     * コンストラクタ
     *
     * @param message 変換しようとした文字列
     * @param cause 原因
     */
    public JsonProcessingException(String message, Throwable cause) {
        super(message, cause);
    }
}
