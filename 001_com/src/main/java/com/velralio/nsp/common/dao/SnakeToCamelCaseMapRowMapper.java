/*
 * Map row mapper whose key conversion leaves names without an underscore unchanged and passes the
 * rest to StringUtil.snakeToCamelCase.
 */
package com.velralio.nsp.common.dao;

import com.velralio.nsp.common.util.StringUtil;

import java.util.List;

/**
 * KEYがアンダースコア区切りの場合、
 * 各単語の1文字目を大文字に変換し、アンダースコアを除去する。
 *
 */
public class SnakeToCamelCaseMapRowMapper extends MapRowMapper {

	public SnakeToCamelCaseMapRowMapper() {
		super();
	}

	public SnakeToCamelCaseMapRowMapper(List<JdbcColumnInfo> columnInfoList) {
		super(columnInfoList);
	}

	@Override
	protected String convertName(String value) {
		if (value.contains("_") == false) {
			return value;
		}
		return StringUtil.snakeToCamelCase(value);
	}
}
