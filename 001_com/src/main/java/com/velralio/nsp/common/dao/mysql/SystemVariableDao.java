/*
 * Issues session-level statements for foreign key checks and lists the tables of a schema. The two
 * check statements go straight to nodeJdbcTemplate with no parameters. The table listing returns
 * the rows AnalyzeDao uses to build its statistics request.
 */
package com.velralio.nsp.common.dao.mysql;

import com.velralio.nsp.common.dao.AbstractDao;
import com.velralio.nsp.common.dto.TablesDto;

import java.util.List;

/**
 * <p>タイトル: SystemVariableDao</p>
 *
 */
public class SystemVariableDao  extends AbstractDao {
	// セッションの外部キーチェックを設定するSQLマッピング名
	private final String SET_SESSION_FOREIGN_KEY_CHECKS = "setSessionForeignKeyChecks";
	// セッションの外部キーチェックを解除するSQLマッピング名
	private final String UNSET_SESSION_FOREIGN_KEY_CHECKS = "unsetSessionForeignKeyChecks";
	// スキーマ名によるテーブル情報を取得するSQLマッピング名
	private final String SELECT_TABLES = "selectTables";

	/**
	 * セッションの外部キーチェックを設定する。
	 */
	public void setSessionForiegnKeyCheck() {
		// Calls the template directly with the mapped SQL, because this statement takes no
		// parameter context.
		nodeJdbcTemplate.update(getSqlPath(SET_SESSION_FOREIGN_KEY_CHECKS));
	}

	/**
	 * セッションの外部キーチェックを解除する。
	 */
	public void unsetSessionForiegnKeyCheck() {
		// The counterpart of setSessionForiegnKeyCheck: the same direct, parameterless template
		// call, but on the "unset" mapping.
		nodeJdbcTemplate.update(getSqlPath(UNSET_SESSION_FOREIGN_KEY_CHECKS));
	}

	/**
	 * スキーマ名によりテーブル情報を取得する。
	 * @param tableSchema テーブルスキーマ名
	 * @return テーブル情報
	 */
	public List<TablesDto> selectTables(String tableSchema) {
		// Each returned TablesDto supplies the table name that AnalyzeDao qualifies with this
		// schema.
		return query(SELECT_TABLES, TablesDto.class, getParameterContext("tableSchema", tableSchema));
	}

}
