/*
 * Value holding an email and an optional name, each passed through filter when given to a
 * constructor. equals and hashCode both use the two fields, so the same email with different names
 * gives unequal objects.
 */
package com.velralio.nsp.common.mail;

import org.apache.commons.lang3.ObjectUtils;

import java.io.Serializable;

import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

/**
 * メールアドレスと名前を保持するクラスです。
 */
public class MailAddress implements Serializable {

	private static final long serialVersionUID = -3786521935367416428L;

	/** メールアドレス */
	private String email;

	/** 名前 */
	private String name;

	/**
	 * Leaves both fields null.
	 */
	public MailAddress() {
		super();
	}

	/**
	 * The name stays null.
	 */
	public MailAddress(String email) {
		super();
		this.email = filter(email);
	}

	public MailAddress(String email, String name) {
		super();
		this.email = filter(email);
		this.name = filter(name);
	}

	/**
	 * 保持する値を変換します。サブクラスで上書きします（例：EscapedMailAddressのXMLエスケープ）。
	 *
	 * @param value 値
	 * @return 変換後の値
	 */
	protected String filter(String value) {
		// Identity here, so values are kept as given.
		return value;
	}

	public String getEmail() {
		return email;
	}

	public String getName() {
		return name;
	}

	public String toString() {
		ToStringBuilder builder = new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE);
		builder.append("email", email);
		builder.append("name", name);

		return builder.toString();
	}

	/**
	 * Uses the same two fields as equals, keeping equal objects' hashes equal.
	 */
	public int hashCode() {
		HashCodeBuilder builder = new HashCodeBuilder();
		builder.append(email);
		builder.append(name);

		return builder.toHashCode();
	}

	/** {@inheritDoc} */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof MailAddress)) {
			return false;
		}
		MailAddress val = (MailAddress) obj;
		// ObjectUtils.equals counts two nulls as equal.
		return ObjectUtils.equals(this.email, val.email) && ObjectUtils.equals(this.name, val.name);
	}
}
