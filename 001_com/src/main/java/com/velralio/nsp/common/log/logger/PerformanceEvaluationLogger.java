package com.velralio.nsp.common.log.logger;

/**
 * 性能評価ログ出力用ロガー
 * 
 * 
 */
public interface PerformanceEvaluationLogger extends Logger {

	/**
	 * パフォーマンス測定結果を出力する
	 * 
	 * 
	 * @param responceTime
	 *            処理に掛かった時間(ms)
	 * @param successOrFalse
	 *            処理の成否
	 * @param externalSysInfo
	 *            外部通信箇所の場合そのシステムIDとそれ以外(外部通信がない場合、機能IDがそのサービスで一意でない場合など)は自由に、 (sytem id, a1, a2
	 *            ...)の形で
	 */
	public void log(long responceTime, boolean successOrFalse, String... externalSysInfo);

}
