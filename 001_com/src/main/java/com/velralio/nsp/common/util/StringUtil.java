package com.velralio.nsp.common.util;

/**
 * 文字列に関するユーティリティクラス
 */
public final class StringUtil {

    /**
     * ユーティリティクラスのため、コンストラクターは非公開
     */
    private StringUtil() {
    }

    /**
     * 空でない文字列を区切り文字で連結します。("." , "db", "table")は"db.table"になります。
     *
     * @param separator 区切り文字
     * @param texts 文字列
     * @return 連結した文字列
     */
    public static String mergeString(String separator, String... texts) {
        StringBuilder builder = new StringBuilder();
        for (String text : texts) {
            if (CommonUtils.isEmpty(text)) {
                continue;
            }
            if (builder.length() > 0) {
                builder.append(separator);
            }
            builder.append(text);
        }
        return builder.toString();
    }

    /**
     * キャメルケースをスネークケース(小文字)に変換します。"userId"は"user_id"になります。
     *
     * @param text 文字列
     * @return 変換後の文字列
     */
    public static String camelToSnakeCase(String text) {
        return CommonUtils.toLowerCase(CommonUtils.toUnderScore(text));
    }

    /**
     * スネークケースをキャメルケースに変換します。"USER_ID"は"userId"になります。
     *
     * @param text 文字列
     * @return 変換後の文字列
     */
    public static String snakeToCamelCase(String text) {
        return CommonUtils.toCamelCase(text);
    }
}
