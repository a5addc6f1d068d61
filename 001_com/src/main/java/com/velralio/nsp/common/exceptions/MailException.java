package com.velralio.nsp.common.exceptions;

/**
 * メール送信に失敗した場合の例外です。
 */
public class MailException extends CommonException {

	private static final long serialVersionUID = 5171064431360594270L;

	/**
	 * コンストラクタ
	 * @param message メッセージ
	 * @param cause 原因
	 */
	public MailException(String message, Throwable cause) {
		super(message, cause);
	}
}
