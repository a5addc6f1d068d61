package com.velralio.nsp.common.log.logger;

import com.velralio.nsp.common.log.LoggerConstants;

/**
 * 利用状況ログ出力用ロガー
 * 
 * 
 */
public interface UseStateLogger extends Logger {

	/**
	 * 利用状況ログ出力
	 * 
	 * 
	 * @param operationType
	 *            機能種別
	 * @param message
	 *            任意のメッセージ内容
	 */
	public void log(LoggerConstants.Operation operationType, String... message);

}
