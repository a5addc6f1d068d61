/*
 * Maps each result row to an insertion-ordered map keyed by column name. When no column list is
 * given, the list is read from the result set metadata on the first row and reused for every later
 * row. Column names go through convertName once, on the first row or on the first getColumns call,
 * and null values are left out unless a subclass overrides withoutNullData.
 */
package com.velralio.nsp.common.dao;

import com.velralio.nsp.common.jdbc.spring.NodeJdbcTemplate;
import com.velralio.nsp.common.util.CommonUtils;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.jdbc.core.RowMapper;

public class MapRowMapper implements RowMapper<Map<String, Object>> {
	
	private List<JdbcColumnInfo> columns;
	
	public MapRowMapper() {
		this.columns = CommonUtils.list(); 
	}
	
	public MapRowMapper(List<JdbcColumnInfo> columns) {
		this.columns = columns;
	}

	private boolean converted = false;

	@Override
	public Map<String, Object> mapRow(ResultSet resultSet, int index)
			throws SQLException {
		// Metadata is read only when the list is empty; a list passed to the constructor is used
		// as is, and its entries are renamed in place.
		if (this.columns.size() == 0) {
			createMetaData(resultSet);
		}
		// The flag keeps names from being converted again on every row, which would apply
		// convertName repeatedly.
		if (!converted) {
			this.columns.forEach(c -> c.setName(convertName(c.getName())));
			converted = true;
		}
		Map<String, Object> map = CommonUtils.linkedMap();
		for (JdbcColumnInfo column : this.columns) {
			Object val = resultSet.getObject(column.getIndex());
	
			// This class returns true, so null values are dropped and their keys are missing from
			// the map; overriding it to return false keeps them as null entries.
			if ( withoutNullData())
			{
				if ( val != null)
				{
					map.put(column.getName(),val);
				}
			}
			else
			{
				map.put(column.getName(),val);
			}
			
			
		}
		return map;
	}


	

	/**
	 * The override only calls super and declares readMetaData public so that createMetaData can
	 * call it.
	 */
	static class ExNodeJdbcTemplate extends NodeJdbcTemplate {

		@Override
		public void readMetaData(ResultSet resultSet, List<JdbcColumnInfo> columns) throws SQLException {
			super.readMetaData(resultSet, columns);
		}
		
	}
	
	private void createMetaData(ResultSet resultSet) throws SQLException {
		// A new template is made here only to read column metadata into this mapper's list.
		ExNodeJdbcTemplate template = new ExNodeJdbcTemplate();
		template.readMetaData(resultSet, this.columns);
	}

	protected boolean withoutNullData()
	{
		return true;
	}
	/**
	 * カラム名を変換します。
	 * 
	 * @param name
	 *            カラム名
	 * @return 変換後のカラム名
	 */
	protected String convertName(String name) {
		return name;
	}
	
	
	public Set<String> getColumnNames()
	{
		Set<String> set= CommonUtils.linkedSet();
		getColumns().forEach(c ->{
			set.add(c.getName());
		});
		return set;
	}
	
	public List<JdbcColumnInfo> getColumns()
	{
		// Before any row is mapped with an empty list, this returns the empty list; a list given
		// to the constructor is converted here if no row has done it yet.
		if (!converted && !this.columns.isEmpty()) {
			this.columns.forEach(c -> c.setName(convertName(c.getName())));
			converted = true;
		}
		return this.columns;
	}
	
}
