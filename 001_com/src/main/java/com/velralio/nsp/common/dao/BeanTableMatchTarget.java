/*
 * Holds one bean-to-table comparison: the bean class, table and schema name, property names to
 * leave out, and the list of per-column and per-property results that BeanTableMatching fills in.
 * isMatch, getUnMatchResult and check read that list, and check throws with a listing of only the
 * mismatched entries. Setters return this so a target can be built in one chain.
 */
package com.velralio.nsp.common.dao;

import com.velralio.nsp.common.util.LowerUnderScoreISSet;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

public class BeanTableMatchTarget implements Serializable {

	public BeanTableMatchTarget() {

	}

	/**
	 * BeanTableMatching checks both column names and property names against this set before adding
	 * a result.
	 */
	private Set<String> diffExcludeProperties = new LowerUnderScoreISSet();

	public BeanTableMatchTarget addExclude(String... propertyNames) {
		for (String propertyName : propertyNames) {
			this.diffExcludeProperties.add(propertyName);
		}
		return this;
	}

	public BeanTableMatchTarget(Class<?> bean, String tableName) {
		this.bean = bean;
		this.tableName = tableName;
	}

	private Class<?> bean = null;
	private String tableName = null;
	private String schemaName = null;

	/**
	 * An empty result list counts as a match, which includes a target that has not been matched
	 * yet.
	 */
	public boolean isMatch() {
		for (PropertyColumnMatchResult result : this.matchResult) {
			if (!result.match()) {
				return false;
			}
		}
		return true;
	}

	public List<PropertyColumnMatchResult> getUnMatchResult() {
		List<PropertyColumnMatchResult> list = new ArrayList<PropertyColumnMatchResult>();
		for (PropertyColumnMatchResult result : this.matchResult) {
			if (!result.match()) {
				list.add(result);
			}
		}
		return list;
	}

	public List<PropertyColumnMatchResult> getMatchResult() {
		return matchResult;
	}

	public void setMatchResult(List<PropertyColumnMatchResult> matchResult) {
		this.matchResult = matchResult;
	}

	private List<PropertyColumnMatchResult> matchResult = new ArrayList<PropertyColumnMatchResult>();

	public Class<?> getBean() {
		return bean;
	}

	public BeanTableMatchTarget setBean(Class<?> bean) {
		this.bean = bean;
		return this;
	}

	public String getTableName() {
		return tableName;
	}

	public BeanTableMatchTarget setTableName(String tableName) {
		this.tableName = tableName;
		return this;
	}

	public String getSchemaName() {
		return schemaName;
	}

	public BeanTableMatchTarget setSchemaName(String schemaName) {
		this.schemaName = schemaName;
		return this;
	}

	@Override
	public String toString() {

		ToStringBuilder builder = new ToStringBuilder(this,
				ToStringStyle.MULTI_LINE_STYLE);

		toString(builder);

		return builder.toString();
	}

	protected void toString(ToStringBuilder builder) {
		// The bean must be set, because its name is read directly.
		builder.append("bean", this.bean.getName());
		builder.append("tableName", this.tableName);
		builder.append("schemaName", this.schemaName);
		builder.append("matchResult", this.matchResult);
	}

	public String getUnMatchString() {
		ToStringBuilder builder = new ToStringBuilder(this,
				ToStringStyle.MULTI_LINE_STYLE);

		builder.append("bean", this.bean.getName());
		builder.append("tableName", this.tableName);
		builder.append("schemaName", this.schemaName);
		builder.append("unMatchResult", getUnMatchResult());

		return builder.toString();
	}

	/**
	 * Throws an unchecked exception whose message lists only the mismatched results along with the
	 * bean, table and schema.
	 */
	public void check() {
		if (!isMatch()) {
			throw new UnMatchException(this.getUnMatchString());
		}
	}

	static class UnMatchException extends RuntimeException {
		public UnMatchException(String message) {
			super(message);

		}
	}

	public Set<String> getDiffExcludeProperties() {
		return diffExcludeProperties;
	}
}
