package com.velralio.nsp.common.util.message.spring;

import com.velralio.nsp.common.util.context.ThreadContext;

import java.util.Locale;

import org.springframework.context.MessageSource;

/**
 * MessageSourceからメッセージを取得するユーティリティクラスです。
 *
 */
public class MessageUtils {

    /**
     * Static helpers only, so instances are never created.
     */
    private MessageUtils() {
    }

    /**
     * キーから対応するメッセージを取得します。<br>
     * ロケール情報はThreadContextより取得して使用します。取得できない場合はMessageSourceから取得できるロケール情報を使用します。
     *
     * @param messageSource メッセージソース
     * @param key キー
     * @return メッセージ
     */
    public static String getMessage(MessageSource messageSource, String key) {
        // Spring throws NoSuchMessageException when the key is missing for the resolved locale.
        // With null args the text is used without argument substitution.
        return messageSource.getMessage(key, null, ThreadContext.getObject(Locale.class));
    }

    /**
     * キーから対応するメッセージを取得します。メッセージが取得出来ない場合、デフォルトメッセージを返します。<br>
     * ロケール情報はThreadContextより取得して使用します。取得できない場合はMessageSourceから取得できるロケール情報を使用します。
     *
     * @param defaultMessage デフォルトメッセージ
     * @param messageSource メッセージソース
     * @param key キー
     * @return メッセージ
     */
    public static String getMessage(
            String defaultMessage, MessageSource messageSource, String key) {
        // A missing key returns defaultMessage instead of throwing.
        return messageSource.getMessage(key, null, defaultMessage,
                ThreadContext.getObject(Locale.class));
    }

    /**
     * キーから対応するメッセージを取得します。<br>
     * ロケール情報はThreadContextより取得して使用します。取得できない場合はMessageSourceから取得できるロケール情報を使用します。
     *
     * @param messageSource メッセージソース
     * @param key キー
     * @param params パラメータ
     * @return メッセージ
     */
    public static String getMessage(MessageSource messageSource, String key, Object... params) {
        // Params fill {0}, {1}… in order, so "User {0}" with ("abc") becomes "User abc". A call
        // with no params binds to the two-argument overload instead.
        return messageSource.getMessage(key, params, ThreadContext.getObject(Locale.class));
    }

    /**
     * キーから対応するメッセージを取得します。メッセージが取得出来ない場合、デフォルトメッセージを返します。<br>
     * ロケール情報はThreadContextより取得して使用します。取得できない場合はMessageSourceから取得できるロケール情報を使用します。
     *
     * @param defaultMessage デフォルトメッセージ
     * @param messageSource メッセージソース
     * @param key キー
     * @param params パラメータ
     * @return メッセージ
     */
    public static String getMessage(
            String defaultMessage, MessageSource messageSource, String key, Object... params) {
        return messageSource.getMessage(key, params, defaultMessage,
                ThreadContext.getObject(Locale.class));
    }

    /**
     * キーから対応するメッセージを取得します。
     *
     * @param messageSource メッセージソース
     * @param key キー
     * @param locale ロケール
     * @return メッセージ
     */
    public static String getMessage(MessageSource messageSource, Locale locale, String key) {
        // Locale comes before the key in these overloads. The given locale is used as is, and
        // ThreadContext is not consulted.
        return messageSource.getMessage(key, null, locale);
    }

    /**
     * キーから対応するメッセージを取得します。メッセージが取得出来ない場合、デフォルトメッセージを返します。
     *
     * @param defaultMessage デフォルトメッセージ
     * @param messageSource メッセージソース
     * @param key キー
     * @param locale ロケール
     * @return メッセージ
     */
    public static String getMessage(
            String defaultMessage, MessageSource messageSource, Locale locale, String key) {
        // Callers tell overloads apart by argument order, so defaultMessage must come first.
        return messageSource.getMessage(key, null, defaultMessage, locale);
    }

    /**
     * キーから対応するメッセージを取得します。
     *
     * @param messageSource メッセージソース
     * @param key キー
     * @param locale ロケール
     * @param params パラメータ
     * @return メッセージ
     */
    public static String getMessage(MessageSource messageSource, Locale locale, String key,
            Object... params) {
        return messageSource.getMessage(key, params, locale);
    }

    /**
     * キーから対応するメッセージを取得します。メッセージが取得出来ない場合、デフォルトメッセージを返します。
     *
     * @param defaultMessage デフォルトメッセージ
     * @param messageSource メッセージソース
     * @param key キー
     * @param locale ロケール
     * @param params パラメータ
     * @return メッセージ
     */
    public static String getMessage(
            String defaultMessage, MessageSource messageSource, Locale locale, String key,
            Object... params) {
        return messageSource.getMessage(key, params, defaultMessage, locale);
    }
}
