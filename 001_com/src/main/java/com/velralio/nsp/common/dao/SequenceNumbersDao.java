/*
 * Hands out sequence numbers from a sequence table using an optimistic version check: getNext
 * reads the row by name, inserts a default row when none exists, and otherwise advances it through
 * countUp, returning null whenever another transaction changed the row first and zero rows were
 * updated. A row at version 1 is bumped by a plain version update; any other row moves its current
 * value forward by cacheSize × step, or resets to startValue plus one block when the next block
 * would cross the max (positive step) or min (negative step) bound. SQL is run by statement id
 * through update, queryForObject and execute. At startup afterPropertiesSet adds the bound columns
 * if the table lacks them, retrying on failure.
 */
package com.velralio.nsp.common.dao;

import com.velralio.nsp.common.dto.SequenceNumberDto;
import com.velralio.nsp.common.jdbc.spring.ParameterContext;
import com.velralio.nsp.common.util.SimpleBeanUtils;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.transaction.annotation.Isolation;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * Sequenceのカウンター処理のDAO。<br>
 *
 * <pre>
 * version_no = 1 のレコードはキャッシュしないシーケンスとして扱い、
 * それ以外はcacheSize × step 単位でcurrentValueを進める。
 * </pre>
 *
 */
public class SequenceNumbersDao extends AbstractDao implements InitializingBean {

	/**
	 * Used only by afterPropertiesSet, to log the last failure once the schema check has run out
	 * of retries.
	 */
	protected final Logger applicationLogger = LoggerFactory.getLogger(getClass());

	/**
	 * Statement ids passed to update; countUp uses the first two and reset uses the third.
	 */
	private static final String COUNT_UP   = "countUp";
	private static final String UPDATE_DEFAULT   = "updateDefault";
	private static final String RESET      = "reset";

	/**
	 * 新しい採番を取得して、各項目の設定値と一緒に返す。<br>
	 * 呼び出し毎に必ずDBにアクセスするため、ユニーク性を保証する。
	 *
	 * @param sequenceName シーケンス名
	 * @return 各種項目の設定値と一緒にシーケンス番号を返す
	 */
	@Transactional(rollbackFor=Throwable.class, propagation=Propagation.REQUIRES_NEW)
	public SequenceNumberDto getNext( String sequenceName) {
		// Runs inside its own REQUIRES_NEW transaction, so the number is committed independently
		// of the caller's transaction.
		SequenceNumberDto dto = select(sequenceName);
		//dtoが空の場合
		if( dto == null ){
			dto = new SequenceNumberDto();
			dto.setSequenceName(sequenceName);
			int ret = insertDefault(dto);
			if (ret > 0) {
				// A freshly inserted default row is read back at version 1, so the caller gets the
				// values the insert statement filled in.
				return  selectBySequenceName(sequenceName, 1) ;
			} else {
				// Zero inserted rows means the insert did not add a row, so the caller gets null
				// instead of a number.
				return null ;
			}

		//dtoが空でない場合
		}else{
			//1 recordをUPDATE(=versionを＋1)できたかチェック
			int ret = countUp(dto);
			//2 失敗の場合
			if (ret == 0) {
				// Zero updated rows means the version read in select no longer matched.
				return null;
			//3 成功の場合
			} else {
				return dto;
			}
		}
	}

	/**
	 * デフォルト値で1件insertする。<br>
	 * もし、他で登録されて、Insertに失敗した場合は、登録件数(0件)を返す。
	 *
	 * @param dto Insertされるレコードの元となるdto
	 * @return 登録件数。他で登録されて重複が発生した場合、0となる。
	 */
	public int insertDefault(SequenceNumberDto dto) {
		ParameterContext context = getParameterContext();
		context.put(dto);
		int ret = update("insertDefault", context);
		return ret;
	}

	/**
	 * DB上の値をそのまま登録する。<br>
	 * もし、他で登録されて、Insertに失敗した場合は、直前の登録件数(0件)を返す。<br>
	 */
	public int insert(final SequenceNumberDto dto) {
		ParameterContext context = getParameterContext();
		context.put(dto);
		int ret = update("insert", context);
		return ret;
	}

	/**
	 * シーケンス名でレコードを選択する。
	 */
	public SequenceNumberDto selectBySequenceName(String sequenceName) {
		ParameterContext context = getParameterContext().setAllwaysKeyExists(true);
		context.p("sequenceName", sequenceName);
		// Shares the "select" statement id with the versioned overload, which differs only by the
		// added verionNo parameter.
		SequenceNumberDto dto = queryForObject("select", SequenceNumberDto.class, context);
		return dto;
	}

	/**
	 * 指定されたバージョンを選択する。
	 */
	public SequenceNumberDto selectBySequenceName(String sequenceName, Number verionNo) {
		ParameterContext context = getParameterContext().setAllwaysKeyExists(true);
		context.p("sequenceName", sequenceName);
		context.p("verionNo", verionNo);
		SequenceNumberDto dto = queryForObject("select", SequenceNumberDto.class, context);
		return dto;
	}

	/**
	 * 指定されたDTOを削除する。
	 */
	@Transactional(rollbackFor=Throwable.class, propagation=Propagation.REQUIRES_NEW)
	public int delete(SequenceNumberDto dto) {
		ParameterContext context = getParameterContext();
		context.put(dto);
		int ret = update("delete", context);
		return ret;
	}

	/**
	 * 指定されたシーケンス名に関係するレコードを削除する。
	 */
	@Transactional(rollbackFor=Throwable.class, propagation=Propagation.REQUIRES_NEW,isolation=Isolation.REPEATABLE_READ)
	public int delete(String sequenceName) {
		ParameterContext context = getParameterContext("sequenceName", sequenceName);
		int ret = update("delete", context);
		return ret;
	}

	/**
	 * シーケンス管理テーブルを作成する
	 */
	@Transactional(rollbackFor=Throwable.class, propagation=Propagation.REQUIRES_NEW,isolation=Isolation.REPEATABLE_READ)
	public void create() {
		ParameterContext context = getParameterContext();
		update("create", context);
	}


	/**
	 * 指定されたシーケンスをリセットする
	 *
	 * @param sequenceName シーケンス名
	 * @return 更新件数
	 */
	public int reset(String sequenceName) {
		int ret = update(RESET, getParameterContext("sequenceName", sequenceName));
		return ret;
	}

	/** テーブルのスキーマ変更を行う */
	public void alterTable() {
		update("addColumnMaxValue", getParameterContext());
		update("addColumnMinValue", getParameterContext());
	}

	/** テーブルを削除 */
	public void drop() {
		update("drop", getParameterContext());
	}

	/**
	 * 指定されたレコードが前回から変わっていない場合、version_noを＋1インクリメントする。<br>
	 * 他のトランザクションよりに先に、1recordがUPDATEされた場合、つまりversion_noが進んだ場合、
	 * version_noが一致しないため、1未満(0)の更新件数が返る。<br>
	 * Note: トランザクションの境界線は、呼び出し側で管理する。
	 *
	 * @param dto
	 * @return 1件(トランザクションが成功が否か)
	 */
	private int countUp(SequenceNumberDto dto) {
		// Version 1 rows are bumped without moving currentValue in memory; the new values are
		// re-read at version 2 instead.
		if (dto.getVersionNo() == 1) { // キャッシュしていないシーケンス
			int ret = update("versionUp", getParameterContext(dto));
			copyLatestValue(ret, dto, 2);
			return ret ;

		} else if (dto.getStep() > 0) { // 通常の正のstep
			// Reset when the next block would reach the upper bound, e.g. maxValue 1000, step 2,
			// cacheSize 10 gives a threshold of 980, so any currentValue of 980 or more resets.
			if ((getMaxValue(dto) - dto.getStep() * dto.getCacheSize()) <= dto.getCurrentValue()) { // キャッシュのリセット
				// The reset value is put into the dto before the update so UPDATE_DEFAULT writes
				// it; with startValue 1, cacheSize 10, step 1 it becomes 11.
				dto.setCurrentValue(dto.getStartValue() + dto.getCacheSize() * dto.getStep());
				int ret = update(UPDATE_DEFAULT, getParameterContext(dto));
				copyLatestValue(ret, dto, dto.getVersionNo() + 1);
				return ret;
			}
		} else { // 負のステップ
			// With a negative step the threshold rises above minValue, e.g. minValue 0, step -1,
			// cacheSize 10 gives 10, so a currentValue of 10 or less resets.
			if ((getMinValue(dto) - dto.getStep() * dto.getCacheSize()) >= dto.getCurrentValue()) { // キャッシュのリセット
				dto.setCurrentValue(dto.getStartValue() + dto.getCacheSize() * dto.getStep());
				int ret = update(UPDATE_DEFAULT, getParameterContext(dto));
				copyLatestValue(ret, dto, dto.getVersionNo() + 1);
				return ret;
			}
		}
		// currentValueの更新から
		int ret = update(COUNT_UP, getParameterContext(dto));
		// The dto is then advanced in memory rather than re-read, e.g. currentValue 100, cacheSize
		// 10, step 1 becomes 110 and the version goes up by one; on zero rows getNext discards it.
		dto.setCurrentValue(dto.getCurrentValue() + dto.getCacheSize() * dto.getStep());
		dto.setVersionNo(dto.getVersionNo() + 1);
		return ret ;
	}

	/**
	 * 最新のcurrentValueを設定する
	 * @param ret
	 * @param dto
	 * @param versionNo
	 */
	private void copyLatestValue(int ret, SequenceNumberDto dto, Number versionNo) {
		// Only after a successful update is the row re-read at the expected new version and copied
		// over the dto's fields.
		if(ret > 0) {
			SequenceNumberDto val = selectBySequenceName(dto.getSequenceName(), versionNo);
			SimpleBeanUtils.copyProperties(val, dto);
		}
	}

	/**
	 * A missing bound counts as the extreme of the long range, so an unbounded sequence resets
	 * only near that limit.
	 */
	private long getMaxValue(SequenceNumberDto dto) {
		return dto.getMaxValue() != null ? dto.getMaxValue() : Long.MAX_VALUE;
	}

	private long getMinValue(SequenceNumberDto dto) {
		return dto.getMinValue() != null ? dto.getMinValue() : Long.MIN_VALUE;
	}

	private SequenceNumberDto select(String sequenceName) {
		SequenceNumberDto result = queryForObject("select", SequenceNumberDto.class, getParameterContext("sequenceName", sequenceName).setAllwaysKeyExists(true));
		return result;
	}

	@Override
	public void afterPropertiesSet() throws Exception {
		// Up to four attempts in total, sleeping 1, 2 and 3 seconds between them; after the fourth
		// failure the error is logged and startup continues without throwing.
		int count = 0;
		while (true) {
			try {
				execute(conn -> {
					alterSequenceTable(conn);
				});
				break;

			} catch(Exception e) {
				count++;
				if(count > 3) {
					applicationLogger.error(e.getMessage(), e);
					break;
				}
				try {
					Thread.sleep(count * 1000);

				} catch (InterruptedException e1) {
				}
			}
		}
	}

	/**
	 * テーブル定義を変更する
	 * @param conn
	 *
	 */
	private void alterSequenceTable(Connection conn) {
		try {
			// A null catalog and schema pattern match any; a returned row means the max_value
			// column already exists, so alterTable runs only when it is absent.
			try (ResultSet rs = conn.getMetaData().getColumns(null, null, "sequence_numbers", "max_value")) {
				if (rs.next() == false) {
					alterTable();
				}
			}

		} catch (SQLException e) {
			// The SQLException is rethrown unchecked, so afterPropertiesSet counts it as a failed
			// attempt.
			throw new RuntimeException(e);
		}

	}
}
