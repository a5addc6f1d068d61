package com.velralio.nsp.io.util.exception;

/**
 * 内部システムエラー
 *
 * <p><b>{@code InternalSystemErrorException} は、プログラム内部の異常を表す例外</b></p>
 */
public class InternalSystemErrorException extends CommonException {

    private static final long serialVersionUID = -2794400917384655473L;

    /**
     * コンストラクタ
     *
     * @param message メッセージ
     */
    public InternalSystemErrorException(String message) {
        super(message);
    }

    /**
     * コンストラクタ
     *
     * @param cause 原因
     */
    public InternalSystemErrorException(Throwable cause) {
        super(cause);
    }

    /**
     * コンストラクタ
     *
     * @param message メッセージ
     * @param cause 原因
     */
    public InternalSystemErrorException(String message, Throwable cause) {
        super(message, cause);
    }
}
