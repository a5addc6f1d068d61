package com.velralio.nsp.io.util.exception;

/**
 * 共通の非チェック例外
 *
 * <p><b>{@code CommonException} は、io.util の例外の基底クラス</b></br>
 * throws 宣言なしでスローできる。</p>
 */
public class CommonException extends RuntimeException {

    private static final long serialVersionUID = 6137525081470521310L;

    /**
     * コンストラクタ
     *
     * @param message メッセージ
     */
    public CommonException(String message) {
        super(message);
    }

    /**
     * コンストラクタ
     *
     * @param cause 原因
     */
    public CommonException(Throwable cause) {
        super(cause);
    }

    /**
     * コンストラクタ
     *
     * @param message メッセージ
     * @param cause 原因
     */
    public CommonException(String message, Throwable cause) {
        super(message, cause);
    }
}
