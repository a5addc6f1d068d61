/*
 * Runs a table-rebuild statement through the SQL mapping "alterTable" for one table, optionally
 * qualified by a schema name. Because of REQUIRES_NEW, it runs in its own transaction, separate
 * from any transaction the caller holds.
 */
package com.velralio.nsp.common.dao.mysql;

import com.velralio.nsp.common.dao.AbstractDao;
import com.velralio.nsp.common.util.CommonUtils;
import com.velralio.nsp.common.util.StringUtil;

import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * <p>タイトル: AlterDao</p>
 * <p>説明: テーブル再構築を行うためのDatabaseベースのクラス</p>
 *
 */
public class AlterDao extends AbstractDao {
	// テーブル再構築SQLマッピング名
	private final String ALTER_TABLE = "alterTable";

	/**
	 * テーブル再構築を行う。
	 * トランザクションは別にする。
	 * @param tableSchema テーブルスキーマ名
	 * @param tableName テーブル名
	 */
	@Transactional(rollbackFor=Throwable.class, propagation=Propagation.REQUIRES_NEW)
	public void alterTable(String tableSchema, String tableName) {
		// When no schema is given, the bare table name is passed unchanged. Otherwise the schema
		// and table are merged with "." as the separator, so that schema "s" and table "t" give
		// "s.t".
		if(CommonUtils.isNotEmpty(tableSchema)) {
			tableName = StringUtil.mergeString(".", tableSchema, tableName);
		}
		// The name goes in as the single "tableName" parameter. Any failure rolls back only this
		// new transaction, because rollbackFor is Throwable.
		update(ALTER_TABLE, getParameterContext("tableName", tableName));
	}
}
