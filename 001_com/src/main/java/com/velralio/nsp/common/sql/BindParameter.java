package com.velralio.nsp.common.sql;

import java.io.Serializable;

/**
 * One bind parameter: the expression it was read from, its value and the options of the
 * template comment.
 */
public class BindParameter implements Serializable, Cloneable {

	private static final long serialVersionUID = 1L;

	private String name;

	private Object value;

	/** Null when the template gives no type; the value is then bound as it is. */
	private Types type;

	private ParameterDirection direction = ParameterDirection.getDefault();

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Object getValue() {
		return value;
	}

	public void setValue(Object value) {
		this.value = value;
	}

	public Types getType() {
		return type;
	}

	public void setType(Types type) {
		this.type = type;
	}

	public ParameterDirection getDirection() {
		return direction;
	}

	public void setDirection(ParameterDirection direction) {
		this.direction = direction;
	}

	@Override
	public BindParameter clone() {
		try {
			return (BindParameter) super.clone();
		} catch (CloneNotSupportedException e) {
			throw new InternalError(e);
		}
	}
}
