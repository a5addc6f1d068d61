/*
 * Formats error-notice text from a Throwable using the base class's getMessage, optionally
 * preceded by a caller message and the separator. For example, ("load failed", new
 * IllegalStateException("bad")) gives "load failed,[Unknown
 * exception(java.lang.IllegalStateException)]bad".
 */
package com.velralio.nsp.common.log.format;

public class ErrorNoticeLogFormatter extends LogFormatter {

    /**
     * エラー出力(エラー通知)ログ出力
     *
     * @param t
     *            例外
     */
    public String format(Throwable t) {
        return new StringBuilder()
                .append(super.getMessage(t)).toString();
    }

    /**
     * エラー出力(エラー通知)ログ出力
     *
     * @param msg
     *            任意のメッセージ
     * @param t
     *            例外
     */
    public String format(String msg, Throwable t) {
        // A null msg throws NullPointerException from the StringBuilder constructor.
        return new StringBuilder(msg)
                .append(getSeparator())
                .append(super.getMessage(t)).toString();
    }
}
