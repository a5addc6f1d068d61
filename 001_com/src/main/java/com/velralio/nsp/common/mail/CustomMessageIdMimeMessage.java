/*
 * A MimeMessage whose Message-ID header is built from a caller-given local part and domain,
 * replacing the one JavaMail generates.
 */
package com.velralio.nsp.common.mail;

import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.internet.MimeMessage;

public class CustomMessageIdMimeMessage extends MimeMessage {

	private String domainPartOfMessageId;

	private String messageId;

	public CustomMessageIdMimeMessage(Session session, String domainPartOfMessageId, String messageId) {
		super(session);

		// domainPartOfMessageId must be non-null. It is stored with a leading @, added if absent,
		// before generateMessageId runs, since that method reads it.
		if (!domainPartOfMessageId.contains("@")) {
			this.domainPartOfMessageId = "@" + domainPartOfMessageId;
		} else {
			this.domainPartOfMessageId = domainPartOfMessageId;
		}

		this.messageId = generateMessageId(messageId);
	}

	@Override
	protected void updateHeaders() throws MessagingException {

		super.updateHeaders();

		// Runs after super.updateHeaders, which saveChanges calls, so this value replaces the
		// generated Message-ID.
		setHeader("Message-ID", messageId);
	}

	protected String generateMessageId(String messageId) {

		// e.g. "abc" with "@example.com" gives "<abc@example.com>".
		StringBuilder buf = new StringBuilder();
		buf.append("<").append(messageId).append(domainPartOfMessageId).append(">");

		return buf.toString();
	}

	public String getMessageID() {
		return messageId;
	}

}
