package com.velralio.nsp.common.mail;

/**
 * 複数のMailコンテキストを受け取りメールを送信するインタフェースです。
 *
 */
public interface MailService {

    /**
     * メールを送信します。
     *
     * @param mailContext メール関連のオブジェクト
     */
    void sendMail(final MailContext mailContext);

    /**
     * 複数のメールを送信します。
     *
     * @param mailContexts メール関連のオブジェクトのリスト
     */
    void sendMail(final MailContext... mailContexts);
}
