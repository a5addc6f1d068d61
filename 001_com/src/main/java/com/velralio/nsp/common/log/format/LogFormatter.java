/*
 * Base for the log formatters. It holds a per-instance field separator, a comma unless
 * setSeparator changes it, plus two helpers that subclasses build lines from. getString renders a
 * field value and getMessage renders a Throwable with its class name.
 */
package com.velralio.nsp.common.log.format;

import com.velralio.nsp.common.exceptions.CommonException;

import org.apache.commons.lang3.StringUtils;

/**
 * ログフォーマッタのベースクラス。
 *
 * @see UseStateLogFormatter
 * @see PerformanceEvaluationLogFormatter
 */
public abstract class LogFormatter {

    /** NULLを表す文字列 */
    private static final String STR_NULL = "Null";
    /** 文字列区切り文字 "," */
    protected static final String STR_COMMA = ",";
    /** セパレータ "," */
    private String separator = STR_COMMA;

    /**
     * セパレータを返す
     *
     * @return セパレータ
     */
    protected String getSeparator() {
        return separator;
    }

    /**
     * セパレータを設定する
     *
     * @param separator
     *            セパレータ
     */
    public void setSeparator(String separator) {
        this.separator = separator;
    }

    /**
     * ログ出力用の文字列を返します。
     *
     * @return 文字列
     */
    public String getString(Object obj) {
        // A null value yields the separator itself, not "Null", so a null field shows as an extra
        // separator, as in "OP1001,,".
        if (obj == null) {
            return getSeparator();
        }
        // Object arrays are joined with the separator, so {"db", "200"} becomes "db,200".
        if (obj.getClass().isArray()) {
            return StringUtils.join((Object[]) obj, getSeparator());
        }
        return obj.toString();
    }

    /**
     * Exceptionのメッセージ文字列を取得する<br />
     * Exceptionから例外が回収できない場合、その旨を表すメッセージを返す
     *
     * @param t
     *            Exceptionオブジェクト
     * @return Exceptionのメッセージ文字列
     * @see com.velralio.nsp.common.exceptions.CommonException
     */
    public String getMessage(Throwable t) {
        if (t == null) {
            return STR_NULL;
        }
        // CommonException and its subclasses get their class name in brackets, while anything else
        // is marked as unknown. A null message is appended as "null" by string concatenation.
        if (t instanceof CommonException) {
            return ("[" + t.getClass().getName() + "]" + t
                    .getLocalizedMessage());
        } else {
            return ("[Unknown exception(" + t.getClass().getName() + ")]" + t
                    .getLocalizedMessage());
        }
    }
}
