/*
 * Holds one table name from a table listing and bases toString, hashCode and equals on that single
 * field, so two instances are equal exactly when their names match, both null included.
 */
package com.velralio.nsp.common.dto;

import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;

/**
 * テーブル情報用DTOクラス(information_schema.TABLESの1行)。
 *
 */
public class TablesDto extends AbstractDto {

	private static final long serialVersionUID = 1L;

	// テーブル名
	private String tableName = null;

	@Override
	protected void toString(ToStringBuilder builder) {
		builder.append("tableName", this.tableName);
	}

	@Override
	protected void hashCode(HashCodeBuilder builder) {
		builder.append(this.tableName);
	}

	@Override
	public boolean equals(Object obj) {
		if(obj == null) {
			return false;
		}
		if(obj == this) {
			return true;
		}
		// instanceof also admits subclass instances.
		if(!(obj instanceof TablesDto)) {
			return false;
		}
		TablesDto cst = (TablesDto) obj;
		// ObjectUtils.equals is null-safe: two null names count as equal.
		if(!ObjectUtils.equals(cst.getTableName(), this.getTableName())) {
			return false;
		}
		return true;
	}

	// =================================================================
	// ■ ゲッター・セッター群
	// =================================================================

	public String getTableName() {
		return tableName;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

}
