/*
 * Turns MailContext objects into Mail objects and sends them. Each context is wrapped in an
 * EscapedMailContext, and its bean properties are copied into a VelocityContext.
 * velocityMultipleMailBuilder then renders templatePath into a Mail, and attachments are added
 * from the context's FileContent list. All mails from one call go out in a single send on the
 * SendMail that getSendMail picks from the current thread's Locale. The builder and a SendMail
 * need to be set through the setters before sending.
 */
package com.velralio.nsp.common.mail;

import com.ozacc.mail.Mail;
import com.ozacc.mail.SendMail;
import com.ozacc.mail.VelocityMultipleMailBuilder;
import com.velralio.nsp.common.mail.MailContext.FileContent;
import com.velralio.nsp.common.util.CommonUtils;
import com.velralio.nsp.common.util.SimpleBeanUtils;
import com.velralio.nsp.common.util.context.ThreadContext;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.velocity.VelocityContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Ozaccライブラリに依存し、Mailの送信を行うクラスです。
 *
 */
public class OzaccMailService implements MailService {

    /**
     * Used only to log rendered mails at debug level.
     */
    private static final Logger applicationLogger = LoggerFactory.getLogger(OzaccMailService.class);

    /**
     * メール送信にデフォルトで使用するメール送信業務クラスです。
     */
    private SendMail sendMail;

    /**
     * ロケール別のメール送信業務クラスです。<br>
     * NULLの場合は、このプロパティは使用されません。<br>
     * このプロパティを設定する場合は、下記書式で指定されます。
     *
     * <li>言語コードのみ(主言語コード)
     * <li>言語コード + "_" + 国コード(日本はJP)
     * <li>言語コード + "_" + 国コード + "_" + バリアントコード
     */
    private Map<String, SendMail> localeSendMailMap = null;

    /**
     * メール送信に使用するテンプレートメール構築業務クラスです。
     */
    private VelocityMultipleMailBuilder velocityMultipleMailBuilder;

    /**
     * メールテンプレートのパスです。<br>
     * デフォルトではこのクラス名のvelocityテンプレートファイルです。<br>
     * クラスパス直下のテンプレートを直接指定するものを想定しています。
     *
     * 例：{@code /com/velralio/nsp/common/mail/OzaccMailService.vm}
     *
     */
    private String templatePath = "/" + OzaccMailService.class.getName().replace(".", "/") + ".vm";

    /**
     * Leaves every collaborator unset; they are supplied through the setters.
     */
    public OzaccMailService() {
        super();
    }

    /**
     * メールを送信します。
     *
     * @param mailContext メール関連のオブジェクト
     */
    @Override
    public void sendMail(final MailContext mailContext) {
        // A null context, or one with no To, Cc or Bcc recipients, is dropped without error.
        if (mailContext == null) {
            return;
        }
        if (CommonUtils.isEmpty(mailContext.getToAddresses()) && CommonUtils.isEmpty(mailContext.getCcAddresses())
                && CommonUtils.isEmpty(mailContext.getBccAddresses())) {
            return;
        }

        // Delegates to the batch method, which repeats the recipient check on the escaped copy.
        sendMail(new MailContext[] { mailContext });
    }

    /**
     * 複数のメールを送信します。
     *
     * @param mailContexts メール関連のオブジェクトのリスト
     */
    @Override
    public void sendMail(final MailContext... mailContexts) {
        // Resolved once, so every mail in this batch uses the same SendMail, chosen by the calling
        // thread's Locale.
        SendMail sendMail = getSendMail();

        List<Mail> mailList = new ArrayList<>();
        for (MailContext mailContext : mailContexts) {
            if (mailContext == null) {
                continue;
            }

            // Template variables and the recipient check both come from this wrapper, not from the
            // raw context.
            EscapedMailContext emc = new EscapedMailContext(mailContext);

            if (CommonUtils.isEmpty(emc.getToAddresses()) && CommonUtils.isEmpty(emc.getCcAddresses())
                    && CommonUtils.isEmpty(emc.getBccAddresses())) {
                continue;
            }

            // テンプレートを埋め込む
            VelocityContext context = new VelocityContext();
            // Each property becomes a template variable under its map key, so the template names
            // context properties as SimpleBeanUtils produces them.
            Map<String, Object> map = SimpleBeanUtils.toMap(emc);
            for (Entry<String, Object> entry : map.entrySet()) {
                context.put(entry.getKey(), entry.getValue());
            }

            // メール出力
            Mail mail = velocityMultipleMailBuilder.buildMail(templatePath, context);
            // The guard means recipients, subject and text are only formatted when debug logging
            // is on.
            if (applicationLogger.isDebugEnabled()) {
                applicationLogger.debug(Arrays.toString(mail.getTo()));
                applicationLogger.debug(mail.getSubject());
                applicationLogger.debug(mail.getText());
            }

            // メール添付
            List<FileContent> fileContents = emc.getFileContents();
            // Each attachment is added from its first non-null source, in the order bytes, file,
            // stream, URL. An entry with none of these is skipped without notice. This is not the
            // order FileContent.toDataSource uses.
            for (FileContent fileContent : fileContents) {
                if (fileContent.getBytes() != null) {
                    mail.addFile(fileContent.getBytes(), fileContent.getFileName());
                    continue;
                }
                if (fileContent.getFile() != null) {
                    mail.addFile(fileContent.getFile(), fileContent.getFileName());
                    continue;
                }
                if (fileContent.getInputStream() != null) {
                    mail.addFile(fileContent.getInputStream(), fileContent.getFileName());
                    continue;
                }
                if (fileContent.getUrl() != null) {
                    mail.addFile(fileContent.getUrl(), fileContent.getFileName());
                    continue;
                }
            }
            mailList.add(mail);
        }

        // Sends every built mail in one call. If every context was skipped, the array passed is
        // empty.
        sendMail.send(mailList.toArray(new Mail[0]));
    }

    /**
     * メールテンプレートのパスを設定します。
     *
     * @param templatePath メールテンプレートのパス
     */
    public void setTemplatePath(String templatePath) {
        this.templatePath = templatePath;
    }

    /**
     * デフォルトのメール送信業務クラスを設定します。
     *
     * @param sendMail メール送信業務クラス
     */
    public void setSendMail(SendMail sendMail) {
        this.sendMail = sendMail;
    }

    /**
     * 使用するメール送信業務クラスを取得します。
     *
     * @return メール送信業務クラス
     */
    protected SendMail getSendMail() {
        // Tries the full locale string, then the language alone, then the default. For Locale
        // ja_JP the keys looked up are "ja_JP", then "ja".
        Locale locale = ThreadContext.getObject(Locale.class);
        if (locale == null || localeSendMailMap == null) {
            return sendMail;
        }
        SendMail localeSendMail = localeSendMailMap.get(locale.toString());
        if (localeSendMail != null) {
            return localeSendMail;
        }
        localeSendMail = localeSendMailMap.get(locale.getLanguage());
        if (localeSendMail != null) {
            return localeSendMail;
        }
        return sendMail;
    }

    /**
     * 多重メールテンプレートの構築クラスの設定をします。
     * @param velocityMultipleMailBuilder メールテンプレート
     */
    public void setVelocityMultipleMailBuilder(VelocityMultipleMailBuilder velocityMultipleMailBuilder) {
        this.velocityMultipleMailBuilder = velocityMultipleMailBuilder;
    }

    /**
     * ロケール別のメール送信業務クラスを設定します。<br>
     * 各種プロパティ制約についてはフィールドのドキュメントを見てください。
     *
     * @param localSendMailMap ロケール別のメール送信業務クラス
     *
     * @deprecated {@link #setLocaleSendMailMap(Map)} を使用してください
     */
    @Deprecated
    public void setLocalSendMailMap(Map<String, SendMail> localSendMailMap) {
        // Writes the same field as setLocaleSendMailMap.
        this.localeSendMailMap = localSendMailMap;
    }

    /**
     * ロケール別のメール送信業務クラスを設定します。<br>
     * 各種プロパティ制約についてはフィールドのドキュメントを見てください。
     *
     * @param localeSendMailMap ロケール別のメール送信業務クラス
     */
    public void setLocaleSendMailMap(Map<String, SendMail> localeSendMailMap) {
        this.localeSendMailMap = localeSendMailMap;
    }

}
