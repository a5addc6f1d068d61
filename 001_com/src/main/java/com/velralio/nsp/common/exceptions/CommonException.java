package com.velralio.nsp.common.exceptions;

/**
 * 共通の実行時例外です。<br>
 * throws宣言のない箇所から投げられるため、非チェック例外とします。
 */
public class CommonException extends RuntimeException {

	private static final long serialVersionUID = -2630318400283498436L;

	/**
	 * コンストラクタ
	 */
	public CommonException() {
		super();
	}

	/**
	 * コンストラクタ
	 * @param message メッセージ
	 */
	public CommonException(String message) {
		super(message);
	}

	/**
	 * コンストラクタ
	 * @param cause 原因
	 */
	public CommonException(Throwable cause) {
		super(cause);
	}

	/**
	 * コンストラクタ
	 * @param message メッセージ
	 * @param cause 原因
	 */
	public CommonException(String message, Throwable cause) {
		super(message, cause);
	}
}
