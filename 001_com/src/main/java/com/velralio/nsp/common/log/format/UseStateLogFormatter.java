/*
 * Builds a usage-log line as operation ID, separator, then message. For example, ("OP1001",
 * "login") gives "OP1001,login", and a null message gives "OP1001,,". A null operation ID throws
 * NullPointerException.
 */
package com.velralio.nsp.common.log.format;

/**
 * 利用状況ログフォーマッタ
 *
 *
 */
public class UseStateLogFormatter extends LogFormatter {

    /**
     * 利用状況(INFO)ログ出力
     *
     * @param operationId
     *            オペレーションID
     * @param message
     *            任意メッセージ
     * @return 出力メッセージ
     */
    public String format(String operationId, String message) {
        StringBuilder builder = new StringBuilder(operationId);
        builder.append(getSeparator())
                .append(getString(message));
        return builder.toString();
    }
}
