/*
 * Sends MailContext messages over SMTP with JavaMail. sendMail first builds every message,
 * choosing each return path and set of envelope recipients and wrapping them in
 * MimeMessageWrapper. processSend then opens one transport connection and sends them in order.
 * Both steps build their Session from initProperties, which turns on SMTP AUTH only when a
 * username and password are set. JavaMail and encoding failures are rethrown as MailException.
 */
package com.velralio.nsp.common.mail;

import com.velralio.nsp.common.exceptions.MailException;
import com.velralio.nsp.common.util.CommonUtils;
import com.velralio.nsp.common.util.context.ThreadContext;

import java.io.UnsupportedEncodingException;
import java.util.Date;
import java.util.Properties;

import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JavaMailService implements MailService {

	private static final Logger applicationLogger = LoggerFactory.getLogger(JavaMailService.class);

	public static final String DEFAULT_PROTOCOL = "smtp";

	/**
	 * -1 lets JavaMail use the protocol's default port.
	 */
	public static final int DEFAULT_PORT = -1;

	public static final String DEFAULT_HOST = "localhost";

	public static final String JIS_CHARSET = "ISO-2022-JP";

	private static final String RETURN_PATH_KEY = "mail.smtp.from";

	/**
	 * Timeouts are in milliseconds and are passed as mail.smtp.connectiontimeout and
	 * mail.smtp.timeout.
	 */
	public static final int DEFAULT_CONNECTION_TIMEOUT = 5000;

	public static final int DEFAULT_READ_TIMEOUT = 5000;

	private String protocol = DEFAULT_PROTOCOL;

	private String host = DEFAULT_HOST;

	private int port = DEFAULT_PORT;

	private String username;

	private String password;

	private String charset = JIS_CHARSET;

	private String returnPath;

	protected int connectionTimeout = DEFAULT_CONNECTION_TIMEOUT;

	protected int readTimeout = DEFAULT_READ_TIMEOUT;

	/**
	 * Needs a non-null value before sending, because CustomMessageIdMimeMessage calls contains on
	 * it.
	 */
	private String domainPartOfMessageId = null;

	@Override
	public void sendMail(MailContext context) {

		// A null context, or one with no To, Cc or Bcc address, returns without sending or
		// throwing.
		if (context == null) {
			return;
		}

		if (CommonUtils.isEmpty(context.getToAddresses()) && CommonUtils.isEmpty(context.getCcAddresses()) && CommonUtils.isEmpty(context.getBccAddresses())) {

			return;
		}

		sendMail(new MailContext[] { context });
	}

	@Override
	public void sendMail(MailContext... contexts) {

		// All messages are built before any connection opens, so a build failure throws
		// MailException and nothing from this call is sent.
		MimeMessageWrapper[] mmws = new MimeMessageWrapper[contexts.length];
		// This session only builds messages; sending uses a separate session. Both take their
		// properties from initProperties.
		Session session = Session.getInstance(initProperties());

		for (int i = 0; i < contexts.length; i++) {
			MailContext mail = contexts[i];
			MimeMessage message = createMimeMessage(session);
			JavaMimeMessageBuilder builder = new JavaMimeMessageBuilder(message, charset);
			try {
				builder.buildMimeMessage(mail);
			} catch (UnsupportedEncodingException e) {
				throw new MailException(e.getMessage(), e);
			} catch (MessagingException e) {
				throw new MailException(e.getMessage(), e);
			}

			String returnPath;
			// A per-message return address overrides the service-wide returnPath, which may itself
			// be null.
			if (mail.getReturnAddress() != null) {
				returnPath = mail.getReturnAddress().getEmail();
			} else {
				returnPath = this.returnPath;
			}

			try {
				// Envelope addresses are converted with the builder's charset; when present, they
				// replace the header recipients at send time.
				mmws[i] = new MimeMessageWrapper(message, returnPath, builder.convertCharset(mail.getEnvelopeToAddresses()));
			} catch (UnsupportedEncodingException e) {
				throw new MailException(e.getMessage(), e);
			}
		}

		try {
			processSend(mmws);
		} catch (MessagingException e) {
			throw new MailException(e.getMessage(), e);
		}

	}

	private void processSend(MimeMessageWrapper[] mmws) throws MessagingException {

		Properties prop = initProperties();
		Session session = Session.getInstance(prop);

		Transport transport = null;

		try {

			applicationLogger.debug("Start connect to SMTP Server.host=[" + host + "]");

			// One connection serves all messages; if a send fails midway, earlier messages have
			// already gone and the rest are not attempted.
			transport = session.getTransport(protocol);
			transport.connect(host, port, username, password);

			applicationLogger.debug("End connect to SMTP Server.host=[" + host + "]");

			for (int i = 0; i < mmws.length; i++) {

				MimeMessage mimeMessage = mmws[i].getMimeMessage();
				String returnPath = mmws[i].getReturnPath();

				if (returnPath != null) {
					// mail.smtp.from is set on this session just for the current message and
					// removed after its send, so one message's return path does not carry over to
					// the next.
					session.getProperties().put(RETURN_PATH_KEY, returnPath);
				}

				mimeMessage.setSentDate(new Date());
				// saveChanges triggers updateHeaders, which is where CustomMessageIdMimeMessage
				// writes its Message-ID.
				mimeMessage.saveChanges();

				if (mmws[i].hasEnvelopeTo()) {
					transport.sendMessage(mimeMessage, mmws[i].getEnvelopeTo());
				} else {
					transport.sendMessage(mimeMessage, mimeMessage.getAllRecipients());
				}

				if (returnPath != null) {
					session.getProperties().remove(RETURN_PATH_KEY);
				}

			}
		} finally {
			// A MessagingException from close is logged, not thrown, so it does not replace an
			// exception from the send loop.
			if (transport != null && transport.isConnected()) {
				try {
					transport.close();
				} catch (MessagingException e) {
					applicationLogger.error(e.getMessage(), e);
				}
			}
		}
	}

	protected Properties initProperties() {

		Properties prop = new Properties();

		// タイムアウト設定
		prop.put("mail.smtp.connectiontimeout", String.valueOf(connectionTimeout));
		prop.put("mail.smtp.timeout", String.valueOf(readTimeout));

		// メールアドレスの厳密チェックを行わない
		prop.put("mail.mime.address.strict", false);

		// SMTP AUTH対応
		if (username == null || "".equals(username) || password == null || "".equals(password)) {
			return prop;
		}
		prop.put("mail.smtp.auth", "true");

		return prop;
	}

	private MimeMessage createMimeMessage(Session session) {

		// The local part of each Message-ID comes from the current thread's ThreadContext.
		return new CustomMessageIdMimeMessage(session, getDomainPartOfMessageId(), ThreadContext.getMailMessageId());
	}

	public String getProtocol() {
		return protocol;
	}

	public void setProtocol(String protocol) {
		this.protocol = protocol;
	}

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getCharset() {
		return charset;
	}

	public void setCharset(String charset) {
		this.charset = charset;
	}

	public String getReturnPath() {
		return returnPath;
	}

	public void setReturnPath(String returnPath) {
		this.returnPath = returnPath;
	}

	public int getReadTimeout() {
		return readTimeout;
	}

	public void setReadTimeout(int readTimeout) {
		this.readTimeout = readTimeout;
	}

	public String getDomainPartOfMessageId() {
		return domainPartOfMessageId;
	}

	public void setDomainPartOfMessageId(String domainPartOfMessageId) {
		this.domainPartOfMessageId = domainPartOfMessageId;
	}

	/**
	 * ----------------------------------------------------
	 * プライベートクラス
	 * ----------------------------------------------------
	 */
	private static class MimeMessageWrapper {

		private MimeMessage mimeMessage;
		private String returnPath;
		private InternetAddress[] envelopeTo;

		public MimeMessageWrapper(MimeMessage mimeMessage, String returnPath, InternetAddress... envelopeTo) {
			this.mimeMessage = mimeMessage;
			this.returnPath = returnPath;
			this.envelopeTo = envelopeTo;
		}

		public MimeMessage getMimeMessage() {
			return mimeMessage;
		}

		public String getReturnPath() {
			return returnPath;
		}

		/**
		 * A null or empty envelope list makes processSend fall back to getAllRecipients.
		 */
		public boolean hasEnvelopeTo() {
			return (envelopeTo != null && envelopeTo.length > 0);
		}

		public InternetAddress[] getEnvelopeTo() {
			return envelopeTo;
		}

	}
}
