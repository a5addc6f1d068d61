package com.velralio.nsp.common.dao;

import com.velralio.nsp.common.sql.Types;
import com.velralio.nsp.common.util.CommonUtils;
import com.velralio.nsp.common.util.DateUtils;
import org.apache.commons.lang3.ObjectUtils;

import java.io.Serializable;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

/**
 * BeanとDBのテーブルJoin結果
 *
 */
public class PropertyColumnMatchResult implements Serializable {

	/** プロパティ名	 */
	private String propertyName = null;

	/** プロパティクラス */
	private Class<?> propertyClass = null;

	/** カラム名 */
	private String columnName = null;

	/** カラムタイプ */
	private String columnType = null;

	/** カラムにNot nullが設定されているかのフラグ */
	private boolean columnNotNull = false;

	/** カラムのサイズ (Precision) */
	private Integer columnSize = null;

	/** カラムのJDBC型 */
	private Types columnJdbcType = null;

	/**
	 * 対応が一致しているかを判定
	 */
	public boolean match() {

		// プロパティがなくてカラムがある場合は不整合
		if ( propertyName == null && columnName != null ) {
			return false;
		}

		// プロパティがあってカラムがない場合は不整合
		if ( propertyName != null && columnName == null ) {
			return false;
		}

		// 型が一致しているか
		if ( isTypeMatch() == false ) {
			return false;
		}

		return true;

	}

	/**
	 * プロパティとカラムで型が一致しているかを確認する
	 * @return true: 型が一致している
	 *
	 */
	private boolean isTypeMatch() {


		if ( columnJdbcType == null ) {
			return false;
		}
		if ( columnJdbcType.getJavaType().equals(propertyClass) ) {
			return true;
		}

		// プロパティ = 親クラス、カラム = 子クラスの場合
		if ( propertyClass.isAssignableFrom(columnJdbcType.getJavaType()) ) {
			return true;
		}

		// プリミティブクラスが一致をチェック
		// int <=> Integer
		if (ObjectUtils.equals(
					CommonUtils.getPrimitiveClass(columnJdbcType.getJavaType()),
					CommonUtils.getPrimitiveClass(propertyClass))) {
			return true;
		}

		if ( DateUtils.isDateType(propertyClass) && (columnJdbcType == Types.DATE
				|| columnJdbcType == Types.TIMESTAMP || columnJdbcType == Types.TIME) ) {
			return true;
		}

		// Enumはクラスが一致しなくても許可
		if ( propertyClass.isEnum() &&
				(columnJdbcType == Types.SMALLINT || columnJdbcType == Types.TINYINT
				|| columnJdbcType == Types.INTEGER
				|| columnJdbcType == Types.VARCHAR
				|| columnJdbcType == Types.CHAR
				|| columnJdbcType == Types.NCHAR
				|| columnJdbcType == Types.NVARCHAR) ) {
			return true;
		}

		return false;
	}

	/**
	 * カラムJDBCタイプを取得
	 * @return
	 */
	public Types getColumnJdbcType() {
		return columnJdbcType;
	}

	/**
	 * カラムJDBCタイプを設定
	 * @param columnJdbcType
	 */
	public void setColumnJdbcType(Types columnJdbcType) {
		this.columnJdbcType = columnJdbcType;
	}

	/**
	 * カラムサイズを取得
	 * @return
	 */
	public Integer getColumnSize() {
		return columnSize;
	}

	/**
	 * カラムサイズを設定
	 * @param columnSize
	 */
	public void setColumnSize(Integer columnSize) {
		this.columnSize = columnSize;
	}

	/**
	 * データベースのカラムがNot Nullになっているかを判定
	 * @return true: Not Null制約あり
	 */
	public boolean isColumnNotNull() {
		return columnNotNull;
	}

	/**
	 * カラムのNot Null制約を設定
	 * @param columnNotNull
	 */
	public void setColumnNotNull(boolean columnNotNull) {
		this.columnNotNull = columnNotNull;
	}

	/**
	 * プロパティ名を取得
	 * @return the propertyName
	 */
	public String getPropertyName() {
		return propertyName;
	}

	/**
	 * プロパティ名を設定
	 * @param fieldName the fieldName to set
	 */
	public void setPropertyName(String fieldName) {
		this.propertyName = fieldName;
	}

	/**
	 * プロパティクラスを取得
	 * @return the propertyClass
	 */
	public Class<?> getPropertyClass() {
		return propertyClass;
	}

	/**
	 * プロパティクラスを設定
	 * @param fieldClass the fieldClass to set
	 */
	public void setPropertyClass(Class<?> fieldClass) {
		this.propertyClass = fieldClass;
	}

	/**
	 * カラム名を取得
	 * @return the columnName
	 */
	public String getColumnName() {
		return columnName;
	}

	/**
	 * カラム名を設定
	 * @param columnName the columnName to set
	 */
	public void setColumnName(String columnName) {
		this.columnName = columnName;
	}

	/**
	 * @return the columnType
	 */
	public String getColumnType() {
		return columnType;
	}

	/**
	 * @param columnType the columnType to set
	 */
	public void setColumnType(String columnType) {
		this.columnType = columnType;
	}

	@Override
	public String toString() {
		ToStringBuilder builder = new ToStringBuilder(this, ToStringStyle.MULTI_LINE_STYLE);
		toString(builder);
		return builder.toString();
	}

	/**
	 * プロパティ出力
	 * @param builder
	 */
	protected void toString(ToStringBuilder builder) {
		addProperty(builder, "propertyName", propertyName);
		if ( propertyClass != null ) addProperty(builder, "propertyClass", propertyClass.getName());
		addProperty(builder, "columnName", columnName);
		addProperty(builder, "columnType", columnType);
		addProperty(builder, "columnNotNull", columnNotNull);
		addProperty(builder, "columnSize", columnSize);
		addProperty(builder, "columnJdbcType", columnJdbcType);
	}

	/**
	 * プロパティ追加
	 * @param builder
	 * @param name
	 * @param value
	 */
	protected void addProperty(ToStringBuilder builder, String name, Object value) {
		if ( value != null ) builder.append(name, value);
	}

}
