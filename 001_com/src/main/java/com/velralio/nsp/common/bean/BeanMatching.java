/*
 * Compares the properties of two bean classes and records, for each property pair, whether their
 * names and types agree. match() reads each class's properties through SimpleBeanUtils wrappers
 * and pairs them by name from both sides. It filters the pairs by the include and exclude sets and
 * by Converters convertibility, and stores the survivors as PropertyMatchResult entries. isMatch,
 * getUnMatchResult and check only read that stored list, so match() must run first. The add*
 * methods return this for chaining and take effect on the next match().
 */
package com.velralio.nsp.common.bean;

import com.velralio.nsp.common.converter.Converters;
import com.velralio.nsp.common.util.LowerUnderScoreISSet;
import com.velralio.nsp.common.util.SimpleBeanUtils;
import com.velralio.nsp.common.util.SimpleBeanWrapper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

public class BeanMatching implements Serializable {

	public BeanMatching(Class<?> bean1, Class<?> bean2) {
		this.bean1 = bean1;
		this.bean2 = bean2;
	}

	/**
	 * When this set is non-empty, only names in it are compared; when it is empty, every name
	 * passes this filter.
	 */
	private Set<String> diffIncludeProperties = new LowerUnderScoreISSet();

	/**
	 * An excluded name is dropped even if it is also in the include set, because isExcludeTarget
	 * checks this set first.
	 */
	private Set<String> diffExcludeProperties = new LowerUnderScoreISSet();

	private Class<?> bean1 = null;

	public Class<?> getBean1() {
		return bean1;
	}

	public Class<?> getBean2() {
		return bean2;
	}

	private Class<?> bean2 = null;

	public BeanMatching addExclude(String... propertyNames) {
		for (String propertyName : propertyNames) {
			diffExcludeProperties.add(propertyName);
		}
		return this;
	}

	public BeanMatching addInclude(String... propertyNames) {
		for (String propertyName : propertyNames) {
			diffIncludeProperties.add(propertyName);
		}
		return this;
	}

	/**
	 * Adds every bean1 property name to the include set, so bean2 properties missing from it are
	 * filtered out by isExcludeTarget in the next match().
	 */
	public BeanMatching addIncludeBean1() {

		SimpleBeanWrapper utils = SimpleBeanUtils.getInstance(bean1);
		for (String propertyName : utils.getPropertyNames()) {
			diffIncludeProperties.add(propertyName);
		}
		return this;
	}

	public BeanMatching addIncludeBean2() {

		SimpleBeanWrapper utils = SimpleBeanUtils.getInstance(bean2);
		for (String propertyName : utils.getPropertyNames()) {
			diffIncludeProperties.add(propertyName);
		}
		return this;
	}

	/**
	 * Returns true when the list is empty, which includes the state before match() has run or
	 * after every property was filtered out.
	 */
	public boolean isMatch() {
		for (PropertyMatchResult result : matchResult) {
			if (!result.match())
				return false;
		}
		return true;
	}

	/**
	 * Builds a new list each call, keeping only the entries whose match() is false, in their
	 * stored order.
	 */
	public List<PropertyMatchResult> getUnMatchResult() {
		List<PropertyMatchResult> list = new ArrayList<PropertyMatchResult>();
		for (PropertyMatchResult result : matchResult) {
			if (!result.match())
				list.add(result);
		}
		return list;
	}

	public List<PropertyMatchResult> getMatchResult() {
		return matchResult;
	}

	public void setMatchResult(List<PropertyMatchResult> matchResult) {
		this.matchResult = matchResult;
	}

	private List<PropertyMatchResult> matchResult = new ArrayList<PropertyMatchResult>();

	@Override
	public String toString() {
		ToStringBuilder builder = new ToStringBuilder(this, ToStringStyle.MULTI_LINE_STYLE);
		toString(builder);
		return builder.toString();
	}

	protected void toString(ToStringBuilder builder) {
		builder.append("bean1", bean1);
		builder.append("bean2", bean2);
		builder.append("matchResult", matchResult);
	}

	/**
	 * Uses the class names rather than the Class objects, and lists only the failed pairs; check
	 * uses it as the exception message.
	 */
	public String getUnMatchString() {
		ToStringBuilder builder = new ToStringBuilder(this, ToStringStyle.MULTI_LINE_STYLE);
		builder.append("bean1", this.bean1.getName());
		builder.append("bean2", this.bean2.getName());
		builder.append("unMatchResult", getUnMatchResult());
		return builder.toString();
	}

	/**
	 * Depends on a prior match(); without one the list is empty and nothing is thrown.
	 */
	public void check() {
		if (!isMatch()) {
			throw new UnMatchException(getUnMatchString());
		}
	}

	/**
	 * Package-private, so callers outside this package can only catch it as a RuntimeException.
	 */
	static class UnMatchException extends RuntimeException {
		public UnMatchException(String message) {
			super(message);
		}
	}

	public void match() {
		match(this);
	}

	/**
	 * Runs two passes: bean1's names looked up in bean2, then bean2's names looked up in bean1, so
	 * a property present on only one side still yields a result with a null name on the other
	 * side.
	 */
	private void match(BeanMatching target) {

		SimpleBeanWrapper utils1 = SimpleBeanUtils.getInstance(target.getBean1());
		SimpleBeanWrapper utils2 = SimpleBeanUtils.getInstance(target.getBean2());

		List<PropertyMatchResult> result = new ArrayList<PropertyMatchResult>();

		Set<String> propertyNames1 = utils1.getPropertyNames();
		Set<String> containSet = new HashSet<String>();

		for (String propName1 : propertyNames1) {
			PropertyMatchResult matchResult = new PropertyMatchResult();

			matchResult.setPropertyName1(propName1);
			matchResult.setPropertyClass1(utils1.getPropertyClass(propName1));

			// The counterpart is found through getPropertyNameCI; when bean2 has none, propName2
			// and propClass2 stay null and the stored result fails match().
			String propName2 = utils2.getPropertyNameCI(propName1);
			Class<?> propClass2 = utils2.getPropertyClassCI(propName1);

			matchResult.setPropertyName2(propName2);
			matchResult.setPropertyClass2(propClass2);
			// The result is built before this check, but an excluded name is discarded without
			// being stored.
			if (isExcludeTarget(propName1)) {
				continue;
			}

			// Properties whose class the default Converters cannot convert are skipped, not
			// reported as mismatches.
			if (propName1 != null && !isConvertable(matchResult.getPropertyClass1())) {
				continue;
			}
			if (propName2 != null && !isConvertable(matchResult.getPropertyClass2())) {
				continue;
			}
			// Only bean1 names that were stored go into containSet, so the second pass can skip
			// pairs already reported.
			containSet.add(propName1);
			result.add(matchResult);
		}

		Set<String> propertyNames2 = utils2.getPropertyNames();
		for (String propName2 : propertyNames2) {
			PropertyMatchResult matchResult = new PropertyMatchResult();
			matchResult.setPropertyName2(propName2);
			matchResult.setPropertyClass2(utils2.getPropertyClass(propName2));

			String propName1 = utils1.getPropertyNameCI(propName2);
			Class<?> propClass1 = utils1.getPropertyClassCI(propName2);

			matchResult.setPropertyName1(propName1);
			matchResult.setPropertyClass1(propClass1);
			// Skips a bean2 property whose bean1 counterpart was stored in the first pass. A
			// counterpart that the first pass filtered out is not in containSet and is tested
			// again here under bean2's name.
			if (propName1 != null && containSet.contains(propName1)) {
				continue;
			}

			if (isExcludeTarget(propName2)) {
				continue;
			}

			if (propName1 != null && !isConvertable(matchResult.getPropertyClass1())) {
				continue;
			}
			if (propName2 != null && !isConvertable(matchResult.getPropertyClass2())) {
				continue;
			}

			result.add(matchResult);
		}

		// Replaces any earlier result list, so repeated match() calls do not accumulate entries.
		target.setMatchResult(result);
	}

	/**
	 * Example: with include {a} and exclude empty, "b" is excluded and "a" kept; with both sets
	 * holding "a", "a" is excluded.
	 */
	private boolean isExcludeTarget(String propertyName) {
		if (diffExcludeProperties.contains(propertyName)) {
			return true;
		}
		if (diffIncludeProperties.size() > 0 && !diffIncludeProperties.contains(propertyName)) {
			return true;
		}
		return false;
	}

	private boolean isConvertable(Class<?> clazz) {
		return Converters.getDefault().isConvertable(clazz);
	}

}
