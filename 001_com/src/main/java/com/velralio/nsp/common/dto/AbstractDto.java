/*
 * Base for the DTOs. toString and hashCode are fixed templates that create a builder and pass it
 * to an abstract hook, which each subclass fills with its own fields.
 */
package com.velralio.nsp.common.dto;

import java.io.Serializable;

import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

/**
 * <p>タイトル: AbstractDto</p>
 * <p>説明: DTOスーパークラス</p>
 *
 */
public abstract class AbstractDto implements Serializable, Cloneable {

	private static final long serialVersionUID = 1L;

	@Override
	public String toString() {
		// SHORT_PREFIX_STYLE prints the simple class name followed by the fields that the subclass
		// appended in brackets.
		ToStringBuilder builder = new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE);
		this.toString(builder);
		return builder.toString();
	}

	protected abstract void toString(ToStringBuilder builder);

	@Override
	public int hashCode() {
		// The hash depends only on what the subclass hook appends, so subclasses should append the
		// same fields their equals compares.
		HashCodeBuilder builder = new HashCodeBuilder();
		this.hashCode(builder);
		return builder.toHashCode();
	}

	protected abstract void hashCode(HashCodeBuilder builder);
}
