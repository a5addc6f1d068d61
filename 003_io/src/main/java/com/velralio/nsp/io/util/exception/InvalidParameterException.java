package com.velralio.nsp.io.util.exception;

/**
 * パラメータ不正
 *
 * <p><b>{@code InvalidParameterException} は、呼び出し側から渡された値が不正な時の例外</b></p>
 */
public class InvalidParameterException extends CommonException {

    private static final long serialVersionUID = 4467926400327212766L;

    /**
     * コンストラクタ
     *
     * @param message メッセージ
     */
    public InvalidParameterException(String message) {
        super(message);
    }
}
