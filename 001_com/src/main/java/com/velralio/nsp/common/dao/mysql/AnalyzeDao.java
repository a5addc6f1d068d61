/*
 * Refreshes table statistics through the SQL mapping "analyzeTable", either for one
 * schema-qualified table or for every table in a schema. For the whole-schema case, it asks
 * SystemVariableDao for the schema's table list and sends all the names in one comma-separated
 * "tableNames" parameter. Both methods run in a new transaction of their own.
 */
package com.velralio.nsp.common.dao.mysql;

import com.velralio.nsp.common.dao.AbstractDao;
import com.velralio.nsp.common.dto.AnalyzeResultsDto;
import com.velralio.nsp.common.dto.TablesDto;
import com.velralio.nsp.common.util.CommonUtils;
import com.velralio.nsp.common.util.StringUtil;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * <p>タイトル: AnalyzeDao</p>
 * <p>説明: 統計情報の更新を行うためのDatabaseベースのクラス</p>
 *
 */
public class AnalyzeDao extends AbstractDao {
	// 統計情報更新SQLマッピング名
	private final String ANALYZE_TABLE = "analyzeTable";

	/**
	 * Injected by Spring and used only by the whole-schema overload, to list the tables to
	 * analyze.
	 */
	@Autowired
	private SystemVariableDao systemVariableDao = null;

	/**
	 * 統計情報の更新を行う。
	 * トランザクションは別にする。
	 * @param tableSchema テーブルスキーマ名
	 * @param tableName テーブル名
	 * @return 統計情報更新結果
	 */
	@Transactional(rollbackFor=Throwable.class, propagation=Propagation.REQUIRES_NEW)
	public AnalyzeResultsDto analyzeTable(String tableSchema, String tableName) {
		// Both parts are required, because the name is always built as "schema.table". An empty
		// input returns null, not an empty result.
		if(CommonUtils.isEmpty(tableSchema) || CommonUtils.isEmpty(tableName)) {
			return null;
		}
		// Builds the qualified name by hand. For example, schema "db" and table "t1" give "db.t1",
		// read back as a single result row.
		StringBuilder sb = new StringBuilder();
		sb.append(tableSchema);
		sb.append(".");
		sb.append(tableName);
		return queryForObject(ANALYZE_TABLE, AnalyzeResultsDto.class, getParameterContext("tableNames", sb.toString()));
	}

	/**
	 * 統計情報の更新を行う。
	 * トランザクションは別にする。
	 * @param tableSchema テーブルスキーマ名
	 * @return 統計情報更新結果
	 */
	@Transactional(rollbackFor=Throwable.class, propagation=Propagation.REQUIRES_NEW)
	public List<AnalyzeResultsDto> analyzeTable(String tableSchema) {
		// An empty schema gives an empty list, unlike the single-table overload, which returns
		// null.
		if(CommonUtils.isEmpty(tableSchema)) {
			return CommonUtils.list();
		}
		List<TablesDto> tablesDtos = systemVariableDao.selectTables(tableSchema);
		// With no tables, the builder below would stay empty and the trailing-comma trim would
		// call substring(0, -1). Returning early avoids that.
		if(CommonUtils.isEmpty(tablesDtos)) {
			return CommonUtils.list();
		}
		StringBuilder sb = new StringBuilder();
		// Each name is written as "schema.table" followed by a comma. For example, schema "db"
		// with tables a and b builds "db.a,db.b,".
		for(TablesDto dto : tablesDtos) {
			sb.append(StringUtil.mergeString(".", tableSchema, dto.getTableName()));
			sb.append(",");
		}
		// Drops the final comma, so "db.a,db.b," becomes "db.a,db.b", and returns one result per
		// row the query yields.
		return query(ANALYZE_TABLE, AnalyzeResultsDto.class, getParameterContext("tableNames", sb.substring(0, sb.length() - 1)));
	}

}
