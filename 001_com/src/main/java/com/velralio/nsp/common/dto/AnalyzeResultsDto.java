/*
 * Holds one row of a table-statistics result as four text fields, and feeds those same four fields
 * to the overridden toString and hashCode builders and to equals. Two rows are equal exactly when
 * all four match, with two nulls counting as a match.
 */
package com.velralio.nsp.common.dto;

import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;

/**
 * 統計情報更新結果用DTOクラス(ANALYZE TABLEの結果の1行)。
 *
 */
public class AnalyzeResultsDto extends AbstractDto {

	private static final long serialVersionUID = 1L;

	// テーブル名(スキーマ名.テーブル名)
	private String table = null;
	// 操作(analyze)
	private String op = null;
	// メッセージ種別(status, error, info, note, warning)
	private String msgType = null;
	// メッセージ
	private String msgText = null;

	@Override
	protected void toString(ToStringBuilder builder) {
		builder.append("table", this.table);
		builder.append("op", this.op);
		builder.append("msgType", this.msgType);
		builder.append("msgText", this.msgText);
	}

	/**
	 * Appends the fields equals compares, in the same order, so equal rows give equal hash codes.
	 */
	@Override
	protected void hashCode(HashCodeBuilder builder) {
		builder.append(this.table);
		builder.append(this.op);
		builder.append(this.msgType);
		builder.append(this.msgText);
	}

	/**
	 * Each field is compared with null-safe ObjectUtils.equals, stopping at the first mismatch.
	 */
	@Override
	public boolean equals(Object obj) {
		if(obj == null) {
			return false;
		}
		if(obj == this) {
			return true;
		}
		// instanceof admits subclass instances, which are then compared on these four fields
		// alone.
		if(!(obj instanceof AnalyzeResultsDto)) {
			return false;
		}
		AnalyzeResultsDto cst = (AnalyzeResultsDto) obj;
		// Compared through the getters, so a subclass that overrides a getter changes what is
		// compared.
		if(!ObjectUtils.equals(cst.getTable(), this.getTable())) {
			return false;
		}
		if(!ObjectUtils.equals(cst.getOp(), this.getOp())) {
			return false;
		}
		if(!ObjectUtils.equals(cst.getMsgType(), this.getMsgType())) {
			return false;
		}
		if(!ObjectUtils.equals(cst.getMsgText(), this.getMsgText())) {
			return false;
		}
		return true;
	}

	// =================================================================
	// ■ ゲッター・セッター群
	// =================================================================

	public String getTable() {
		return table;
	}

	public void setTable(String table) {
		this.table = table;
	}

	public String getOp() {
		return op;
	}

	public void setOp(String op) {
		this.op = op;
	}

	public String getMsgType() {
		return msgType;
	}

	public void setMsgType(String msgType) {
		this.msgType = msgType;
	}

	public String getMsgText() {
		return msgText;
	}

	public void setMsgText(String msgText) {
		this.msgText = msgText;
	}

}
