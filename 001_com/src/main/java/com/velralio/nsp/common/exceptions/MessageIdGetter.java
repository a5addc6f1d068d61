package com.velralio.nsp.common.exceptions;

/**
 * Exposes the error ID of an exception, used in place of a plain message text.
 */
public interface MessageIdGetter {
	/**
	 * エラーIDを取得します.
	 *
	 * @return エラーID
	 */
	String getMessageId();
}
