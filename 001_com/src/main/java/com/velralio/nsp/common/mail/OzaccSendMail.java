/*
 * Sends one or more mails over a single SMTP connection, extending SendMailImpl so each message
 * can carry its own envelope sender and envelope recipients. send builds every MimeMessage in a
 * session with no properties. When a Message-ID domain part is set, it gives the message a custom
 * Message-ID built from that domain part and the thread's mail message ID. Each message is paired
 * with its return path and envelope-to in a MimeMessageWrapper. processSend then opens one
 * transport, sends the wrapped messages in order and closes the connection.
 */
package com.velralio.nsp.common.mail;

import com.ozacc.mail.Mail;
import com.ozacc.mail.MailAuthenticationException;
import com.ozacc.mail.MailBuildException;
import com.ozacc.mail.MailException;
import com.ozacc.mail.MailSendException;
import com.ozacc.mail.impl.MimeMessageBuilder;
import com.ozacc.mail.impl.SendMailImpl;
import com.velralio.nsp.common.util.context.ThreadContext;

import java.io.UnsupportedEncodingException;
import java.util.Date;
import java.util.Properties;

import javax.mail.AuthenticationFailedException;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * メール送信クラス。
 */
@SuppressWarnings("unused")
public class OzaccSendMail extends SendMailImpl
{
	/**
	 * ログ出力。
	 */
	private static Log log = LogFactory.getLog(SendMailImpl.class);

	/**
	 * Return-Pathを設定するためのキー。
	 */
	private static final String RETURN_PATH_KEY = "mail.smtp.from";

	/**
	 * Message-IDヘッダ値生成で使用される、
	 * Message-IDを構成するドメイン部分の値。
	 */
	private String domainPartOfMessageId = null;

	/**
	 * A non-null value switches send to custom Message-ID generation; null, the default, keeps the
	 * plain MimeMessage.
	 */
	public String getDomainPartOfMessageId()
	{
		return domainPartOfMessageId;
	}

	public void setDomainPartOfMessageId(String domainPartOfMessageId)
	{
		this.domainPartOfMessageId = domainPartOfMessageId;
	}

	/**
	 * {@inheritDoc}<br>
	 *
	 * 送信処理を独自のprocessSendメソッドで行う。
	 */
	@Override
	public void send(Mail[] mails) throws MailException
	{
		MimeMessageWrapper[] mmws = new MimeMessageWrapper[mails.length];

		// プロパティ指定なしのセッション。
		Session session = Session.getInstance(new Properties());

		for (int i = 0; i < mails.length; i++)
		{
			Mail mail = mails[i];

			MimeMessage message = createMimeMessage(session);

			// Message-IDに独自値を指定する場合は、Message-ID値
			// をMailに設定しておく。
			if (isMessageIdCustomized())
			{
				// Copies the ID reported by the custom message into the Mail's headers, so the
				// Mail and the built message carry the same Message-ID.
				mail.addHeader("Message-ID",
						    ((CustomMessageIdMimeMessage)message).getMessageID());
			}

			MimeMessageBuilder builder = new MimeMessageBuilder(message, getCharset());

			try
			{
				builder.buildMimeMessage(mail);
			}
			catch (UnsupportedEncodingException e)
			{
				// A build error here ends the whole batch before any connection is opened, so none
				// of the mails is sent.
				throw new MailBuildException("サポートされていない文字コードが指定されました。", e);
			}
			catch (MessagingException e)
			{
				throw new MailBuildException("MimeMessageの生成に失敗しました。", e);
			}

			String returnPath;
			// A per-mail return path wins; otherwise the parent's default is used, which may be
			// null, in which case no envelope sender property is set at send time.
			if (mail.getReturnPath() != null)
				//Returnpathが指定されていれば
				returnPath = mail.getReturnPath().getAddress();
			else
				//そうでなければデフォルト値
				returnPath = getReturnPath();

			mmws[i] = new MimeMessageWrapper(message, returnPath, mail.getEnvelopeTo());
		}

		// メールの送信
		processSend(mmws);
	}

	/**
	 * MimeMessage生成メソッド。<br>
	 * Message-IDヘッダ値を独自に作成する場合は、CustomMessageIdMimeMessage<br>
	 * というサブクラスのインスタンスを生成する。
	 * @param session セッション
	 * @return MimeMessage
	 */
	private MimeMessage createMimeMessage(Session session)
	{
		if (isMessageIdCustomized())
		{
			return new CustomMessageIdMimeMessage(
						session, getDomainPartOfMessageId(), ThreadContext.getMailMessageId());
		}
		else
		{
			return new MimeMessage(session);
		}
	}

	/**
	 * Message-IDヘッダ値を独自に作成するか否かを返す。
	 * @return true:独自に作成する
	 */
	private boolean isMessageIdCustomized()
	{
		return (getDomainPartOfMessageId() != null);
	}

	/**
	 * メール送信処理。
	 * @param mmws MimeMessageWrapper
	 * @throws MailException メール送信に失敗した場合
	 */
	private void processSend(MimeMessageWrapper[] mmws) throws MailException
	{
		// The sending session takes the parent's initProperties, unlike the empty session used for
		// building; only this session's properties reach the transport.
		Properties prop = initProperties();

		Session session = Session.getInstance(prop);

		Transport transport = null;
		try
		{
			// SMTPサーバに接続。
			log.debug("SMTPサーバ[" + getHost() + "]に接続します。");
			transport = session.getTransport(getProtocol());
			// One connection serves the whole batch; if sending fails partway, earlier messages
			// are already sent and the rest are not.
			transport.connect(getHost(), getPort(), getUsername(), getPassword());
			log.debug("SMTPサーバ[" + getHost() + "]に接続しました。");

			// メール送信処理。
			for (int i = 0; i < mmws.length; i++)
			{
				MimeMessage mimeMessage = mmws[i].getMimeMessage();
				String returnPath = mmws[i].getReturnPath();

				// Return-Path設定。
				if (returnPath != null)
				{
					// mail.smtp.from sets the JavaMail SMTP envelope sender; it is put into this
					// session's live properties just before sending and removed right after, so
					// one mail's return path does not carry over to the next.
					session.getProperties().put(RETURN_PATH_KEY, returnPath);
					log.debug("Return-Path[" + returnPath + "]を設定しました。");
				}

				// Sent-Dateヘッダを送信時点で上書き。
				mimeMessage.setSentDate(new Date());
				// Transport.sendMessage does not call saveChanges itself, so this commits the new
				// date and other header updates before the message goes out.
				mimeMessage.saveChanges();

				log.debug("メールを送信します。");
				if (mmws[i].hasEnvelopeTo())
				{
					log.debug("メールはenvelope-toアドレスに送信されます。");
					// The envelope-to addresses replace the header recipients for delivery, so the
					// message can reach addresses not listed in To, Cc or Bcc.
					transport.sendMessage(mimeMessage, mmws[i].getEnvelopeTo());
				}
				else
				{
					transport.sendMessage(mimeMessage, mimeMessage.getAllRecipients());
				}
				log.debug("メールを送信しました。");

				// Return-Path設定をクリア。
				if (returnPath != null)
				{
					session.getProperties().remove(RETURN_PATH_KEY);
					log.debug("Return-Path設定をクリアしました。");
				}
			}
		}
		catch (AuthenticationFailedException ex)
		{
			log.error("SMTPサーバ[" + getHost() + "]への接続認証に失敗しました。", ex);

			throw new MailAuthenticationException(ex);
		}
		catch (MessagingException ex)
		{
			log.error("メールの送信に失敗しました。", ex);

			throw new MailSendException("メールの送信に失敗しました。", ex);
		}
		finally
		{
			// セッションの終了
			if (transport != null && transport.isConnected())
			{
				log.debug("SMTPサーバ[" + getHost() + "]との接続を切断します。");

				try
				{
					transport.close();
				}
				catch (MessagingException e)
				{
					log.error("SMTPサーバ[" + getHost() + "]との接続切断に失敗しました。", e);
					// Because it is thrown from finally, this replaces any exception already
					// propagating from the try block.
					throw new MailException("SMTPサーバ[" + getHost() + "]との接続切断に失敗しました。");
				}

				log.debug("SMTPサーバ[" + getHost() + "]との接続を切断しました。");
			}
		}
	}

	/**
	 * MimeMessageWrapper.
	 */
	private static class MimeMessageWrapper
	{
		private MimeMessage mimeMessage;
		private String returnPath;
		private InternetAddress[] envelopeTo;

		/**
		 * Constructor.
		 * @param mimeMessage MimeMessage
		 * @param returnPath Return-Path
		 * @param envelopeTo envelope-to
		 */
		public MimeMessageWrapper(MimeMessage mimeMessage,
								  String returnPath, InternetAddress[] envelopeTo)
		{
			this.mimeMessage = mimeMessage;
			this.returnPath = returnPath;
			this.envelopeTo = envelopeTo;
		}

		/**
		 * MimeMessageを取得する。
		 * @return MimeMessage
		 */
		public MimeMessage getMimeMessage()
		{
			return mimeMessage;
		}

		/**
		 * Return-Pathを取得する。
		 * @return Return-Path
		 */
		public String getReturnPath()
		{
			return returnPath;
		}

		/**
		 * envelope-toが定義されているかを返す。
		 * @return true:定義されている
		 */
		public boolean hasEnvelopeTo()
		{
			// Expects a non-null array; an empty one makes delivery fall back to the message's own
			// recipients.
			return (envelopeTo.length > 0);
		}

		/**
		 * envelope-toを取得する。
		 * @return InternetAddress[]
		 */
		public InternetAddress[] getEnvelopeTo()
		{
			return envelopeTo;
		}
	}
}
