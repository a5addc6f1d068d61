package com.velralio.nsp.common.log.format;

/**
 * 性能評価ログフォーマッタ
 *
 */
public class PerformanceEvaluationLogFormatter extends LogFormatter {

    /** 処理結果 成功 */
    private static final String RESULT_SUCCESS = "success";
    /** 処理結果 失敗 */
    private static final String RESULT_FAIL = "fail";

    /**
     * 性能評価ログ(INFO)のログ出力
     *
     * @param t
     *            応答時間(ミリ秒)
     * @param result
     *            処理結果(成功　true/失敗　false)
     * @param extranalSysInfoArr
     *            外部システム情報(任意個数)
     * @return 出力メッセージ
     */
    public String format(long t, boolean result, String... extranalSysInfoArr) {
        StringBuilder builder = new StringBuilder();
        // Builds elapsed,result,info, for example 120 ms, true and ("db","x") give
        // "120,success,db,x"; with no extra info it gives "120,success,".
        builder.append(t)
                .append(getSeparator())
                .append(PerformanceEvaluationLogFormatter.getResult(result))
                .append(getSeparator())
                .append(getString(extranalSysInfoArr));
        return builder.toString();
    }

    /**
     * 処理結果を文字列にに変換する
     *
     * @param flg
     *            結果
     * @return 処理結果（成功/失敗）。それぞれ、定数 RESULT_SUCCESS/RESULT_FAIL を返す。
     * @see #RESULT_SUCCESS 成功
     * @see #RESULT_FAIL 失敗
     */
    private static String getResult(boolean flg) {
        if (flg) {
            return RESULT_SUCCESS;
        } else {
            return RESULT_FAIL;
        }
    }
}
