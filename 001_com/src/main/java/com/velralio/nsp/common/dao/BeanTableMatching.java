package com.velralio.nsp.common.dao;

import com.velralio.nsp.common.sql.Types;
import com.velralio.nsp.common.util.JdbcUtils;
import com.velralio.nsp.common.util.LowerUnderScoreISSet;
import com.velralio.nsp.common.util.SimpleBeanUtils;
import com.velralio.nsp.common.util.SimpleBeanWrapper;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.sql.DataSource;

import org.springframework.jdbc.datasource.DataSourceUtils;

/**
 * Compares a bean class with a table's JDBC column metadata and stores the outcome on the
 * BeanTableMatchTarget. It first adds one result per table column, with the matching property
 * filled in when one is found, then one result per bean property that has no column. Names in the
 * target's exclude set are left out, and the finished list replaces the target's earlier results.
 */
public class BeanTableMatching {
	
	
	private DataSource dataSource;

	public void setDataSource(DataSource dataSource)
	{
		this.dataSource = dataSource;
	}
	
	public void match(BeanTableMatchTarget target)
	{
		Connection connection = null;
		try
		{
			// DataSourceUtils joins a connection bound to the current Spring transaction if there
			// is one, and releaseConnection in the finally block returns it the same way.
			connection = DataSourceUtils.getConnection(this.dataSource);
			match(connection,target);
			
		}
		catch (SQLException e)
		{
			// SQLException is wrapped in an unchecked exception, so callers of match need not
			// declare it.
			throw new RuntimeException(e);
		}
		finally
		{
			if ( connection != null)
			{
				DataSourceUtils.releaseConnection(connection, this.dataSource);
			}
		}
	}
	
	protected void match(Connection connection,BeanTableMatchTarget target) throws SQLException
	{
		DatabaseMetaData metaData = connection.getMetaData();
		
		SimpleBeanWrapper utils =  SimpleBeanUtils.getInstance(target.getBean());

		Set<String> columnNameSet = new LowerUnderScoreISSet();
		List<PropertyColumnMatchResult> result = new ArrayList<PropertyColumnMatchResult>();
		ResultSet rs = null;
		try
		{
			// A null catalog and null schema do not narrow the search, and a null column pattern
			// matches all columns; the table name is a pattern, so "_" and "%" in it act as
			// wildcards.
			rs = metaData.getColumns(null,target.getSchemaName(), target.getTableName(), null);
			
			while ( rs.next() )
			{
				String columnName = rs.getString("COLUMN_NAME");
				String typeName = rs.getString("TYPE_NAME");
				String nullable = rs.getString("IS_NULLABLE");
				int type = rs.getInt("DATA_TYPE");
				
				columnNameSet.add(columnName);
				// Null when no bean property matches the column; the result then carries only
				// column data.
				String propName = utils.getPropertyNameCI(columnName);
				PropertyColumnMatchResult matchResult = new PropertyColumnMatchResult();
				matchResult.setColumnName(columnName);
				matchResult.setColumnType(typeName);
				// Only "NO" marks a column not null; "YES" or an unknown value counts as nullable.
				matchResult.setColumnNotNull("NO".equalsIgnoreCase(nullable));
				matchResult.setColumnJdbcType(Types.parse(type));
				
				int columnSize = rs.getInt("COLUMN_SIZE");
				
				// wasNull must come right after getInt, so a null COLUMN_SIZE leaves the size
				// unset instead of recording 0.
				if ( !rs.wasNull() )
				{
					matchResult.setColumnSize(columnSize);
				}
				
				if (propName != null)
				{
					matchResult.setPropertyName(propName);
					matchResult.setPropertyClass(utils.getPropertyClass(propName));
				}
				
				// 除外対象の項目は結果に含めません。
				if ( !target.getDiffExcludeProperties().contains(columnName))
				{
					result.add(matchResult);
				}
						
			}
		}
		finally
		{
			JdbcUtils.close(rs);
		}

		Set<String> propertyNames = utils.getPropertyNames();
		for ( String propName : propertyNames)
		{
			// Properties already matched to a column are skipped; the lookup uses the
			// LowerUnderScoreISSet rules, not plain string equality.
			if ( columnNameSet.contains(propName))
			{
				continue;
			}
			// Describes a property with no table column, so its column fields stay unset.
			PropertyColumnMatchResult matchResult = new PropertyColumnMatchResult();
			matchResult.setPropertyName(propName);
			matchResult.setPropertyClass(utils.getPropertyClass(propName));
			
			// 除外対象の項目は結果に含めません。
			if ( !target.getDiffExcludeProperties().contains(propName))
			{
				result.add(matchResult);
			}
		}
		
		// Replaces any earlier results on the target.
		target.setMatchResult(result);
	}

	public DataSource getDataSource() {
		return dataSource;
	}
	

	
}
