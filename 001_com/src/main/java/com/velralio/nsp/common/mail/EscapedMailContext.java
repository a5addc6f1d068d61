/*
 * A MailContext subclass whose address factory methods return EscapedMailAddress, so every address
 * created through them is passed through the XML-escaping filter.
 */
package com.velralio.nsp.common.mail;

import com.velralio.nsp.common.util.SimpleBeanUtils;

/**
 * MailContextのXMLエスケープを行う。
 * メールアドレスの生成をEscapedMailAddressに差し替える。
 */
public class EscapedMailContext extends MailContext {

	private static final long serialVersionUID = 1635332051978888011L;

	public EscapedMailContext() {
		super();
	}

	public EscapedMailContext(MailContext context) {
		super();
		// Copies the given context's bean properties onto this new instance through
		// SimpleBeanUtils.
		SimpleBeanUtils.copyProperties(context, this);
	}

	@Override
	protected MailAddress createMailAddress(String address) {
		return new EscapedMailAddress(address);
	}

	@Override
	protected MailAddress createMailAddress(String address, String name) {
		return new EscapedMailAddress(address, name);
	}

	@Override
	protected EscapedMailContext instance() {
		// Only narrows the return type; the cast holds only while super.instance returns an
		// EscapedMailContext.
		return (EscapedMailContext) super.instance();
	}
}
