/*
 * Exception subtype of CommonException built from one string, which the constructor passes
 * unchanged to the parent as the error ID.
 */
package com.velralio.nsp.common.exceptions;

public class SqlParseException extends CommonException {

	/**   serialVersionUID   */
	private static final long serialVersionUID = -9041345051937881992L;

	/**
	 * コンストラクタ
	 * @param messageId エラーID
	 */
	public SqlParseException(String messageId) {
		super(messageId);
	}
}
