/*
 * A MailAddress whose filter replaces XML special characters with entities; null input becomes
 * empty text.
 */
package com.velralio.nsp.common.mail;

/**
 * MailAddressのXMLエスケープを行う。
 */
public class EscapedMailAddress extends MailAddress {

	private static final long serialVersionUID = 1582558878802592629L;

	public EscapedMailAddress() {
		super();
	}

	public EscapedMailAddress(String email) {
		super(email);
	}

	public EscapedMailAddress(String email, String name) {
		super(email, name);
	}

	@Override
	protected String filter(String mailAddress) {
		if (mailAddress == null) {
			return "";
		}
		// & must be replaced first, or the & inside entities added by later steps would be escaped
		// again; for example, a<b becomes a&lt;b.
		mailAddress = mailAddress.replaceAll("&", "&amp;");
		mailAddress = mailAddress.replaceAll("<", "&lt;");
		mailAddress = mailAddress.replaceAll(">", "&gt;");
		mailAddress = mailAddress.replaceAll("\"", "&quot;");
		mailAddress = mailAddress.replaceAll("'", "&apos;");
		return mailAddress;
	}
}
