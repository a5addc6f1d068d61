/*
 * Carries one partition row: schema, table, partition name and partition definition. toString,
 * hashCode and equals all use exactly these four fields, so equal objects always hash alike.
 */
package com.velralio.nsp.common.dto;

import org.apache.commons.lang3.ObjectUtils;

import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;

/**
 * パーティション情報用DTOクラス。
 *
 */
public class PartitionDto extends AbstractDto {

	/**
	 * Keeps the serialized form compatible as long as the fields stay unchanged.
	 */
	private static final long serialVersionUID = 5322004599057389147L;

	// スキーマ名
	private String schemaName = null;
	// テーブル名
	private String tableName = null;
	// パーティション名
	private String partitionName = null;
	// パーティション定義
	private String partitionDescription = null;

	/**
	 * Fills the builder created by AbstractDto.toString, labelling each value with its field name.
	 */
	@Override
	protected void toString(ToStringBuilder builder) {
		builder.append("schemaName", this.schemaName);
		builder.append("tableName", this.tableName);
		builder.append("partitionName", this.partitionName);
		builder.append("partitionDescription", this.partitionDescription);
	}

	/**
	 * Appends the same four fields that equals compares, keeping hashCode consistent with equals.
	 */
	@Override
	protected void hashCode(HashCodeBuilder builder) {
		builder.append(this.schemaName);
		builder.append(this.tableName);
		builder.append(this.partitionName);
		builder.append(this.partitionDescription);
	}

	/**
	 * Checks null, then identity, then type. instanceof lets a subclass instance compare equal
	 * here.
	 */
	@Override
	public boolean equals(Object obj) {
		if(obj == null) {
			return false;
		}
		if(obj == this) {
			return true;
		}
		if(!(obj instanceof PartitionDto)) {
			return false;
		}
		PartitionDto cst = (PartitionDto) obj;
		// ObjectUtils.equals is null-safe: two null values count as equal, while null against a
		// value does not.
		if(!ObjectUtils.equals(cst.getSchemaName(), this.getSchemaName())) {
			return false;
		}
		if(!ObjectUtils.equals(cst.getTableName(), this.getTableName())) {
			return false;
		}
		if(!ObjectUtils.equals(cst.getPartitionName(), this.getPartitionName())) {
			return false;
		}
		if(!ObjectUtils.equals(cst.getPartitionDescription(), this.getPartitionDescription())) {
			return false;
		}
		return true;
	}

	// =================================================================
	// ■ ゲッター・セッター群
	// =================================================================

	public String getSchemaName() {
		return schemaName;
	}

	public void setSchemaName(String schemaName) {
		this.schemaName = schemaName;
	}

	public String getTableName() {
		return tableName;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	public String getPartitionName() {
		return partitionName;
	}

	public void setPartitionName(String partitionName) {
		this.partitionName = partitionName;
	}

	public String getPartitionDescription() {
		return partitionDescription;
	}

	public void setPartitionDescription(String partitionDescription) {
		this.partitionDescription = partitionDescription;
	}

}
