/*
 * Reads a table's partition metadata and uses it to guard three partition changes. Converting to
 * range partitioning runs only when no partitions exist. Adding range partitions and dropping a
 * partition run only when some already exist. Each change first calls select, then sends a
 * parameter context to an update mapping. The varargs overload only repackages its arguments for
 * the list version. The boolean results report whether the guard let the change through, not how
 * the statement went.
 */
package com.velralio.nsp.common.dao.mysql;

import com.velralio.nsp.common.dao.AbstractDao;
import com.velralio.nsp.common.dto.PartitionDto;
import com.velralio.nsp.common.jdbc.spring.ParameterContext;
import com.velralio.nsp.common.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

import org.springframework.transaction.annotation.Transactional;

/**
 * パーティション情報取得・制御用の統合クラス。
 *
 */
public class PartitioningDao extends AbstractDao {
	// レンジ分割を行うテーブル再構築SQLマッピング名
	private static final String RANGE_PARTITIONING = "rangePartitioning";
	// レンジ分割パーティションを追加するテーブル再構築SQLマッピング名
	private static final String ADD_RANGE_PARTITION = "addRangePartition";
	// 指定したパーティションを削除するテーブル再構築SQLマッピング名
	private static final String DROP_PARTITION = "dropPartition";

	/**
	 * 指定したテーブルをスキーマ名とテーブル名で、パーティション情報を取得する。
	 * @param schemaName スキーマ名
	 * @param tableName テーブル名
	 * @return パーティションDto
	 */
	@Transactional(rollbackFor=Throwable.class)
	public List<PartitionDto> select(String schemaName, String tableName) {
		// The schema and table are sent as ordinary named parameters to the "select" mapping. In
		// the change methods below, the schema goes through setSchemaName instead.
		ParameterContext context = getParameterContext();
		context.p("schemaName", schemaName);
		context.p("tableName", tableName);
		List<PartitionDto> result = query("select", PartitionDto.class, context);
		return result;
	}

	/**
	 * レンジ分割を行う。
	 * @param schemaName スキーマ名
	 * @param tableName テーブル名
	 * @param columns カラム名
	 * @param partitions パーティション情報
	 * @return true：成功、false：失敗
	 */
	@Transactional(rollbackFor=Throwable.class)
	public boolean toRangePartitioning(String schemaName, String tableName, String columns, List<PartitionDto> partitions) {
		// パーティション情報を取得し、パーティションが存在する場合、このメソッドを実行しないようにする
		List<PartitionDto> list = select(schemaName, tableName);
		// Any existing partition means the table is already partitioned, so the conversion is
		// refused with false.
		if(list.size() > 0) {
			// パーティションが存在する場合、このメソッドを実行しないようにする
			return false;
		}
		// An empty partition list has nothing to apply. This counts as success and returns true
		// without running any DDL.
		if(CommonUtils.isEmpty(partitions)) {
			// パーティション追加できないので、このメソッドを実行しないようにする
			return true;
		}
		// The column expression and the full partition list go into one context for the
		// "rangePartitioning" mapping.
		ParameterContext context = getParameterContext();
		context.setSchemaName(schemaName);
		context.p("tableName", tableName);
		context.p("columns", columns);
		context.p("partitions", partitions);
		update(RANGE_PARTITIONING, context);
		return true;
	}

	/**
	 * テーブルに対して、パーティションを追加する。
	 * @param schemaName スキーマ名
	 * @param tableName テーブル名
	 * @param partitions パーティション情報
	 * @return true：成功、false：失敗
	 */
	@Transactional(rollbackFor=Throwable.class)
	public boolean addRangePartition(String schemaName, String tableName, List<PartitionDto> partitions) {
		// パーティション情報を取得し、パーティションが存在しない場合、このメソッドを実行しないようにする
		List<PartitionDto> list = select(schemaName, tableName);
		// Adding requires an already partitioned table. An unpartitioned table returns false, and
		// toRangePartitioning must be used first.
		if(list.size() == 0) {
			return false;
		}
		// As in toRangePartitioning, nothing to add returns true with no statement issued.
		if(CommonUtils.isEmpty(partitions)) {
			// パーティション追加できないので、このメソッドを実行しないようにする
			return true;
		}
		ParameterContext context = getParameterContext();
		context.setSchemaName(schemaName);
		context.p("tableName", tableName);
		context.p("partitions", partitions);
		update(ADD_RANGE_PARTITION, context);
		return true;
	}

	/**
	 * テーブルに対して、パーティションを追加する。
	 * @param schemaName スキーマ名
	 * @param tableName テーブル名
	 * @param partitions パーティション情報
	 * @return true：成功、false：失敗
	 */
	public boolean addRangePartition(String schemaName, String tableName, PartitionDto... partitions) {
		// Copies the varargs into a list. A call with no partitions yields an empty list, which
		// the list overload treats as success when the table is partitioned.
		List<PartitionDto> partitionList = new ArrayList<PartitionDto>();
		for(PartitionDto partition : partitions) {
			partitionList.add(partition);
		}
		return addRangePartition(schemaName, tableName, partitionList);
	}
	
	/**
	 * 指定したテーブルからパーティションを削除する。
	 * @param schemaName スキーマ名
	 * @param tableName テーブル名
	 * @param partitionName パーティション名
	 * @return true：成功、false：失敗
	 */
	@Transactional(rollbackFor=Throwable.class)
	public boolean dropPartition(String schemaName, String tableName, String partitionName) {
		// パーティション情報を取得し、パーティションが存在しない場合、このメソッドを実行しないようにする
		List<PartitionDto> list = select(schemaName, tableName);
		// A table without partitions cannot lose one, so the result is false.
		if(list.size() == 0) {
			return false;
		}
		// Looks through the existing partitions for an exact, case-sensitive name match. Only when
		// one matches is the drop issued, so an unknown name never reaches the database.
		for(PartitionDto partition : list) {
			if(partition.getPartitionName().equals(partitionName)) {
				ParameterContext context = getParameterContext();
				context.setSchemaName(schemaName);
				context.p("tableName", tableName);
				context.p("partitionName", partitionName);
				update(DROP_PARTITION, context);
				// The method returns after the first match, which means at most one drop statement
				// per call.
				return true;
			}
		}
		// The table is partitioned but no partition has the requested name, so nothing is dropped.
		return false;
	}

}
