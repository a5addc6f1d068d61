/*
 * Holds one result-set column's metadata as mutable bean properties with no checks and no derived
 * values. Each getter returns what its setter last stored; fields never set stay 0, false or null.
 */
package com.velralio.nsp.common.dao;

import java.io.Serializable;
import java.sql.JDBCType;

/**
 * 結果セットのカラム情報 (NodeJdbcTemplate#readMetaData が ResultSetMetaData から作成)
 *
 */
public class JdbcColumnInfo implements Serializable {

	/**
	 * Fixed at 1, so serialized forms stay readable only while the fields keep their names and
	 * types.
	 */
	private static final long serialVersionUID = 1L;

	/** 列番号 (1 始まり) */
	private int index;

	/** カラム名 (ラベル優先) */
	private String name;

	/** ラベル */
	private String label;

	/** NULL 可 */
	private boolean nullable;

	/** JDBC 型 */
	private JDBCType jdbcType;

	/** スキーマ名 */
	private String schemaName;

	/** テーブル名 */
	private String tableName;

	/** DB の型名 */
	private String typeName;

	/** WHERE に使えるか */
	private boolean searchable;

	/** 値の Java クラス */
	private Class<?> columnClass;

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	/**
	 * A plain boolean, so a driver's "unknown" nullability must be mapped to true or false by
	 * whoever fills this object.
	 */
	public boolean isNullable() {
		return nullable;
	}

	public void setNullable(boolean nullable) {
		this.nullable = nullable;
	}

	public JDBCType getJdbcType() {
		return jdbcType;
	}

	public void setJdbcType(JDBCType jdbcType) {
		this.jdbcType = jdbcType;
	}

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

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public boolean isSearchable() {
		return searchable;
	}

	public void setSearchable(boolean searchable) {
		this.searchable = searchable;
	}

	/**
	 * Null until set; nothing here relates it to jdbcType or typeName.
	 */
	public Class<?> getColumnClass() {
		return columnClass;
	}

	public void setColumnClass(Class<?> columnClass) {
		this.columnClass = columnClass;
	}
}
