/*
 * Holds one compared property pair: a name and class from each bean, where null marks a side that
 * lacks the property. match() decides whether the pair agrees. BeanMatching fills these through
 * the setters and calls match() on each one to separate matches from mismatches.
 */
package com.velralio.nsp.common.bean;

import com.velralio.nsp.common.util.CommonUtils;
import com.velralio.nsp.common.util.DateUtils;
import org.apache.commons.lang3.ObjectUtils;

import java.io.Serializable;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

public class PropertyMatchResult implements Serializable {
	public String getPropertyName1() {
		return propertyName1;
	}

	public void setPropertyName1(String propertyName1) {
		this.propertyName1 = propertyName1;
	}

	public Class<?> getPropertyClass1() {
		return propertyClass1;
	}

	public void setPropertyClass1(Class<?> propertyClass1) {
		this.propertyClass1 = propertyClass1;
	}

	public String getPropertyName2() {
		return propertyName2;
	}

	public void setPropertyName2(String propertyName2) {
		this.propertyName2 = propertyName2;
	}

	public Class<?> getPropertyClass2() {
		return propertyClass2;
	}

	public void setPropertyClass2(Class<?> propertyClass2) {
		this.propertyClass2 = propertyClass2;
	}

	private String propertyName1 = null;
	private Class<?> propertyClass1 = null;

	private String propertyName2 = null;
	private Class<?> propertyClass2 = null;

	/**
	 * Checks run in order: a name missing on exactly one side fails, then the normalized names
	 * must be equal, then the classes are compared. Equal classes match at once.
	 */
	public boolean match() {

		if (this.propertyName1 == null && this.propertyName2 != null) {
			return false;
		}
		if (this.propertyName1 != null && this.propertyName2 == null) {
			return false;
		}
		// underscoreを除いて比較
		if (!ObjectUtils.equals(CommonUtils.toLowerCase(propertyName1).replace("_", ""),
				CommonUtils.toLowerCase(propertyName2).replace("_", ""))) {
			return false;
		}
		if (!propertyClass1.equals(propertyClass2)) {
			// An enum matches a non-enum type, as PropertyColumnMatchResult allows.
			if ((propertyClass1.isEnum() &&
					!propertyClass2.isEnum()) ||
					(!propertyClass1.isEnum() &&
					propertyClass2.isEnum())) {
				return true;
			}
			// When both classes are reference types, they match if either is assignable from the
			// other, as with Number and Integer, or if DateUtils.isDateType accepts both.
			if (!propertyClass1.isPrimitive() && !propertyClass2.isPrimitive()) {
				if (!propertyClass1.isAssignableFrom(propertyClass2)
						&& !propertyClass2.isAssignableFrom(propertyClass1)
						&& !(DateUtils.isDateType(propertyClass1) && DateUtils.isDateType(propertyClass2))
						) {
					return false;
				}
			} else if (!ObjectUtils.equals(CommonUtils.getPrimitiveClass(propertyClass1),
					CommonUtils.getPrimitiveClass(propertyClass2))) {
				return false;
			}
		}
		return true;
	}

	@Override
	public String toString() {
		ToStringBuilder builder = new ToStringBuilder(this, ToStringStyle.MULTI_LINE_STYLE);
		toString(builder);
		return builder.toString();
	}

	/**
	 * Class entries are written by name and only when set, and addProperty skips null values, so a
	 * missing side simply leaves its fields out of the output.
	 */
	protected void toString(ToStringBuilder builder) {
		addProperty(builder, "propertyName1", propertyName1);
		if (propertyClass1 != null)
			addProperty(builder, "propertyClass1", propertyClass1.getName());
		addProperty(builder, "propertyName2", propertyName2);
		if (propertyClass2 != null)
			addProperty(builder, "propertyClass2", propertyClass2.getName());
	}

	protected void addProperty(ToStringBuilder builder, String name, Object value) {
		if (value != null)
			builder.append(name, value);
	}
}
