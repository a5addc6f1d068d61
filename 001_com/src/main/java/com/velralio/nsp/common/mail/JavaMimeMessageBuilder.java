/*
 * Fills a caller-supplied MimeMessage from a MailContext. It sets the recipients first, then the
 * sender, subject, reply-to, extra headers and priority, and then the body structure.
 * setRecipients sets hasRecipient, and buildMimeMessage checks it once To, Cc and Bcc are set, so
 * a mail with no addresses fails before anything else is written. When the charset equals
 * JavaMailService.JIS_CHARSET, ignoring case, names, subject and bodies pass through Cp932.toJIS
 * before encoding. hasRecipient is never cleared once set.
 */
package com.velralio.nsp.common.mail;

import com.ozacc.mail.impl.Cp932;
import com.velralio.nsp.common.mail.MailContext.FileContent;
import com.velralio.nsp.common.util.CommonUtils;

import java.io.UnsupportedEncodingException;
import java.util.Map;
import java.util.Set;

import javax.activation.DataHandler;
import javax.mail.Message.RecipientType;
import javax.mail.MessagingException;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.internet.MimePart;
import javax.mail.internet.MimeUtility;

/**
 * MailContextの内容からMimeMessageを組み立てるクラスです。
 */
public class JavaMimeMessageBuilder {

	private MimeMessage mimeMessage;

	private String charset = JavaMailService.JIS_CHARSET;

	/**
	 * Set once To, Cc or Bcc receives an address.
	 */
	private boolean hasRecipient = false;

	public JavaMimeMessageBuilder(MimeMessage mimeMessage, String charset) {
		this.mimeMessage = mimeMessage;
		// A null charset keeps JavaMailService.JIS_CHARSET.
		if (charset != null) {
			this.charset = charset;
		}
	}

	/**
	 * MailContextの全項目をMimeMessageに設定します。
	 *
	 * @param mail メールコンテキスト
	 * @throws UnsupportedEncodingException 文字コードがサポートされていない場合
	 * @throws MessagingException To、Cc、Bccがすべて空の場合など
	 */
	public void buildMimeMessage(MailContext mail) throws UnsupportedEncodingException, MessagingException {

		setRecipients(RecipientType.TO, mail.getToAddresses());
		setRecipients(RecipientType.CC, mail.getCcAddresses());
		setRecipients(RecipientType.BCC, mail.getBccAddresses());
		// Reached when all three address sets were null or empty, because setRecipients then
		// returns without setting hasRecipient.
		if (!hasRecipient) {
			throw new MessagingException("No recipient. Set at least one of To, Cc and Bcc.");
		}

		if (mail.getFromAddress() != null) {
			mimeMessage.setFrom(convertCharset(mail.getFromAddress()));
		}
		setSubject(mail.getSubject());
		if (mail.getReplyToAddress() != null) {
			mimeMessage.setReplyTo(new InternetAddress[] { convertCharset(mail.getReplyToAddress()) });
		}
		setHeaders(mail.getHeaders());
		setPriority(mail.getPriority());

		// These flags pick the layout. With attachments, HTML and text the result is
		// mixed[alternative[text, html], file...]. With attachments and no HTML it is mixed[text,
		// file...], and the text part is written even when the body is null. Without attachments,
		// text plus HTML gives an alternative, HTML alone goes straight onto the message, and
		// otherwise the message is plain text.
		boolean html = !CommonUtils.isEmpty(mail.getHtmlBody());
		boolean text = !CommonUtils.isEmpty(mail.getBody());
		boolean attached = !CommonUtils.isEmpty(mail.getFileContents());

		// multipart/mixed holds the bodies and the attachments; the text and HTML bodies together
		// form a multipart/alternative.
		if (attached) {
			MimeMultipart mixed = new MimeMultipart();
			if (html) {
				// The text part is added only when the text body is non-empty.
				MimeMultipart alternative = createAlternative(mail, text);
				createMimeBodyPart(mixed).setContent(alternative);
			} else {
				setText(mail.getBody(), createMimeBodyPart(mixed));
			}
			for (FileContent fileContent : mail.getFileContents()) {
				addAttachment(fileContent, createMimeBodyPart(mixed));
			}
			mimeMessage.setContent(mixed);
		} else if (html && text) {
			mimeMessage.setContent(createAlternative(mail, true));
		} else if (html) {
			setHtmlText(mail.getHtmlBody(), mimeMessage);
		} else {
			setText(mail.getBody(), mimeMessage);
		}
	}

	/**
	 * Text is added before HTML, so HTML is the last part, which MIME treats as the preferred form
	 * of a multipart/alternative.
	 */
	private MimeMultipart createAlternative(MailContext mail, boolean text) throws MessagingException {
		MimeMultipart alternative = new MimeMultipart("alternative");
		if (text) {
			setText(mail.getBody(), createMimeBodyPart(alternative));
		}
		setHtmlText(mail.getHtmlBody(), createMimeBodyPart(alternative));
		return alternative;
	}

	/**
	 * The part is appended before the caller fills it, so parts keep the order of the calls.
	 */
	private MimeBodyPart createMimeBodyPart(MimeMultipart multipart) throws MessagingException {
		MimeBodyPart part = new MimeBodyPart();
		multipart.addBodyPart(part);
		return part;
	}

	private void setRecipients(RecipientType type, Set<MailAddress> addresses) throws MessagingException,
			UnsupportedEncodingException {
		if (CommonUtils.isEmpty(addresses)) {
			return;
		}
		mimeMessage.setRecipients(type, convertCharset(addresses));
		hasRecipient = true;
	}

	private void setSubject(String subject) throws MessagingException, UnsupportedEncodingException {
		if (subject == null) {
			return;
		}
		// Under JIS the subject is converted and then encoded as a B (base64) encoded-word in the
		// charset. Otherwise JavaMail encodes it with the charset.
		if (isJis()) {
			mimeMessage.setSubject(MimeUtility.encodeText(Cp932.toJIS(subject), charset, "B"));
		} else {
			mimeMessage.setSubject(subject, charset);
		}
	}

	/**
	 * setHeader replaces any earlier value of the same name, and setPriority runs after this. A
	 * map entry for X-Priority or Importance is therefore overwritten when a priority is set.
	 */
	private void setHeaders(Map<String, String> headers) throws MessagingException {
		if (headers == null) {
			return;
		}
		for (Map.Entry<String, String> header : headers.entrySet()) {
			mimeMessage.setHeader(header.getKey(), header.getValue());
		}
	}

	private void setPriority(MailContext.Priority priority) throws MessagingException {
		if (priority == null) {
			return;
		}
		// e.g. HIGHEST gives "X-Priority: 1" and "Importance: High".
		mimeMessage.setHeader("X-Priority", String.valueOf(priority.getValue()));
		mimeMessage.setHeader("Importance", priority.getImportance());
	}

	private void setText(String text, MimePart part) throws MessagingException {
		// A null body becomes an empty text part.
		if (text == null) {
			text = "";
		}
		if (isJis()) {
			text = Cp932.toJIS(text);
		}
		part.setText(text, charset);
	}

	private void setHtmlText(String html, MimePart part) throws MessagingException {
		// Callers reach this only when the HTML body is non-empty.
		if (isJis()) {
			html = Cp932.toJIS(html);
		}
		part.setContent(html, "text/html; charset=" + charset);
	}

	private void addAttachment(FileContent fileContent, MimeBodyPart part) throws MessagingException,
			UnsupportedEncodingException {
		if (fileContent.getFileName() != null) {
			// The file name is B-encoded in the charset. Without a name the part carries no file
			// name.
			part.setFileName(MimeUtility.encodeText(fileContent.getFileName(), charset, "B"));
		}
		part.setDataHandler(new DataHandler(fileContent.toDataSource()));
	}

	private boolean isJis() {
		return JavaMailService.JIS_CHARSET.equalsIgnoreCase(charset);
	}

	private InternetAddress convertCharset(MailAddress address) throws UnsupportedEncodingException {
		String name = address.getName();
		if (CommonUtils.isEmpty(name)) {
			name = null;
		} else if (isJis()) {
			name = Cp932.toJIS(name);
		}
		return new InternetAddress(address.getEmail(), name, charset);
	}

	/**
	 * MailAddressのセットを文字コードを指定したInternetAddressの配列に変換します。
	 *
	 * @param addresses メールアドレスのセット
	 * @return InternetAddressの配列。nullの場合はnull
	 * @throws UnsupportedEncodingException 文字コードがサポートされていない場合
	 */
	public InternetAddress[] convertCharset(Set<MailAddress> addresses) throws UnsupportedEncodingException {
		if (addresses == null) {
			return null;
		}
		// The array follows the set's iteration order.
		InternetAddress[] result = new InternetAddress[addresses.size()];
		int i = 0;
		for (MailAddress address : addresses) {
			result[i++] = convertCharset(address);
		}
		return result;
	}
}
