/*
 * Holds one sequence's definition and state: name, start, current value, step, cache size,
 * optional bounds and a version number. Defaults are start 1, current 1, step 1, cache 1000, no
 * bounds and version 1. Setters return this so calls can be chained. setCacheSize and setStep
 * ignore values they cannot use, so the defaults survive bad input. equals and both hashCode paths
 * cover all eight fields.
 */
package com.velralio.nsp.common.dto;

import org.apache.commons.lang3.ObjectUtils;

import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;

/**
 * <p>タイトル: SequenceNumberDto</p>
 * <p>説明: SequenceNumber用のDTO</p>
 *
 */
public class SequenceNumberDto extends AbstractDto {

	private static final long serialVersionUID = 5533663523531952512L;

	/**
	 * Leaves every field at its initializer default.
	 */
	public SequenceNumberDto(){
	}

	/**
	 * Field initializers run before this body, so the null initializer for sequenceName does not
	 * overwrite the argument.
	 */
	public SequenceNumberDto(String sequenceName){
		this.sequenceName = sequenceName;
	}

	// シーケンス名
	private String sequenceName = null;
	// 開始値
	private long startValue = 1;
	// 現在値
	private long currentValue = 1;
	// 増分値
	private long step = 1;
	// キャッシュサイズ
	private long cacheSize = 1000;
	// 最大値
	private Long maxValue = null;
	// 最小値
	private Long minValue = null;
	// 参照バージョン
	private long versionNo = 1;

	/**
	 * Fills the builder created by AbstractDto.toString, labelling each value with its field name.
	 */
	@Override
	protected void toString(ToStringBuilder builder) {
		builder.append("sequenceName", this.sequenceName);
		builder.append("startValue", this.startValue);
		builder.append("step", this.step);
		builder.append("currentValue", this.currentValue);
		builder.append("cacheSize", this.cacheSize);
		builder.append("maxValue", this.maxValue);
		builder.append("minValue", this.minValue);
		builder.append("versionNo", this.versionNo);
	}

	/**
	 * This overrides the AbstractDto template, yet still draws on the protected hook below through
	 * the super call.
	 */
	@Override
	public int hashCode() {
		final HashCodeBuilder builder = new HashCodeBuilder();
		// super.hashCode() runs AbstractDto's template, which calls hashCode(HashCodeBuilder)
		// below. All fields therefore feed the hash twice, once through the super result and once
		// directly here.
		builder.append(super.hashCode());
		builder.append(sequenceName);
		builder.append(startValue);
		builder.append(step);
		builder.append(currentValue);
		builder.append(cacheSize);
		builder.append(maxValue);
		builder.append(minValue);
		builder.append(versionNo);
		return builder.toHashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if(obj == null) {
			return false;
		}
		if(obj == this) {
			return true;
		}
		if(!(obj instanceof SequenceNumberDto)) {
			return false;
		}
		SequenceNumberDto cst = (SequenceNumberDto) obj;
		if(!ObjectUtils.equals(cst.getSequenceName(), this.getSequenceName())) {
			return false;
		}
		// The long values are autoboxed, so ObjectUtils.equals compares them by value. For
		// example, 5 equals 5 even though the boxed objects are different instances.
		if(!ObjectUtils.equals(cst.getStartValue(), this.getStartValue())) {
			return false;
		}
		if(!ObjectUtils.equals(cst.getCurrentValue(), this.getCurrentValue())) {
			return false;
		}
		if(!ObjectUtils.equals(cst.getStep(), this.getStep())) {
			return false;
		}
		if(!ObjectUtils.equals(cst.getCacheSize(), this.getCacheSize())) {
			return false;
		}
		// The bounds are nullable Long values. An unset bound matches only another unset bound.
		if(!ObjectUtils.equals(cst.getMaxValue(), this.getMaxValue())) {
			return false;
		}
		if(!ObjectUtils.equals(cst.getMinValue(), this.getMinValue())) {
			return false;
		}
		if(!ObjectUtils.equals(cst.getCacheSize(), this.getCacheSize())) {
			return false;
		}
		if(!ObjectUtils.equals(cst.getVersionNo(), this.getVersionNo())) {
			return false;
		}
		return true;
	}

	// =================================================================
	// ■ ゲッター・セッター群
	// =================================================================

	public long getVersionNo() {
		return this.versionNo;
	}

	public SequenceNumberDto setVersionNo(long versionNo) {
		this.versionNo = versionNo;
		return this;
	}
	
	public long getStartValue() {
		return this.startValue;
	}

	public SequenceNumberDto setStartValue(long startValue) {
		this.startValue = startValue;
		return this;
	}

	public long getCurrentValue() {
		return currentValue;
	}

	public SequenceNumberDto setCurrentValue(long currentValue) {
		this.currentValue = currentValue;
		return this;
	}

	public long getCacheSize() {
		return this.cacheSize;
	}

	public SequenceNumberDto setCacheSize(long cacheSize) {
		// Zero or negative sizes are ignored, so the cache keeps its previous size: for example,
		// setCacheSize(0) leaves 1000.
		if(cacheSize > 0) {
			this.cacheSize = cacheSize;
		}
		return this;
	}

	public String getSequenceName() {
		return sequenceName;
	}

	public SequenceNumberDto setSequenceName(String sequenceName) {
		this.sequenceName = sequenceName;
		return this;
	}

	public long getStep() {
		return step;
	}

	public SequenceNumberDto setStep(long step) {
		// A zero step is ignored, so a sequence always keeps a non-zero increment. Negative steps
		// are accepted.
		if(step != 0L) {
			this.step = step;
		}
		return this;
	}

	public Long getMaxValue() {
		return maxValue;
	}

	/**
	 * The Long overload accepts null to clear the bound, while the long overload below always sets
	 * one.
	 */
	public SequenceNumberDto setMaxValue(Long maxValue) {
		this.maxValue = maxValue;
		return this;
	}
	/**
	 * The primitive argument is autoboxed, so this overload can never clear the bound.
	 */
	public SequenceNumberDto setMaxValue(long maxValue) {
		this.maxValue = maxValue;
		return this;
	}

	public Long getMinValue() {
		return minValue;
	}

	/**
	 * Passing null removes the lower bound. The long overload below always sets one.
	 */
	public SequenceNumberDto setMinValue(Long minValue) {
		this.minValue = minValue;
		return this;
	}
	public SequenceNumberDto setMinValue(long minValue) {
		this.minValue = minValue;
		return this;
	}

	/**
	 * Appends the same eight fields that equals compares. The public hashCode above folds this
	 * result in through super.hashCode().
	 */
	@Override
	protected void hashCode(HashCodeBuilder builder) {
		builder.append(this.sequenceName);
		builder.append(this.startValue);
		builder.append(this.step);
		builder.append(this.currentValue);
		builder.append(this.cacheSize);
		builder.append(this.versionNo);
		builder.append(this.maxValue);
		builder.append(this.minValue);
	}
}
