package com.velralio.nsp.io.util.exception;

/**
 * 外部システムエラー
 *
 * <p><b>{@code ExternalSystemErrorException} は、外部APIへのアクセスが最終的に失敗した時の例外</b></br>
 * DefaultErrorHandler は原因の HttpExecFailureException を包んでスローする。</p>
 */
public class ExternalSystemErrorException extends CommonException {

    private static final long serialVersionUID = 2151395716406843279L;

    /**
     * コンストラクタ
     *
     * @param message メッセージ
     * @param cause 原因
     */
    public ExternalSystemErrorException(String message, Throwable cause) {
        super(message, cause);
    }
}
