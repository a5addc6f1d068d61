/*
 * Maps each JDBC row to a new bean of the given class, setting every result column on the bean by
 * its label through setValueCI. Column labels are read once, when row 0 arrives, and kept in an
 * instance field for the rows that follow. An instance therefore holds per-result-set state.
 */
package com.velralio.nsp.common.jdbc.spring;

import com.velralio.nsp.common.util.SimpleBeanUtils;
import com.velralio.nsp.common.util.SimpleBeanWrapper;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;

import org.springframework.jdbc.core.RowMapper;

public class ReflectionRowMapper<T> implements RowMapper<T> {
    private final SimpleBeanWrapper beanWrapper;

    /**
     * Filled when row 0 is mapped and reused for every later row; a new result set refreshes it
     * when its row 0 arrives.
     */
    private String[] columnNames;

    public ReflectionRowMapper(Class<T> clazz) {
        this.beanWrapper = SimpleBeanUtils.getInstance(clazz);
    }

    @Override
    public T mapRow(ResultSet resultSet, int rowNo) throws SQLException {
        // Relies on being called with row 0 first, so that the column names are loaded before the
        // loop reads them.
        if (rowNo == 0) {
            parseMetaData(resultSet.getMetaData());
        }

        T ret = this.beanWrapper.newInstance();

        // Column i of the array maps to JDBC index i + 1, because JDBC columns start at 1.
        for (int i = 0; i < columnNames.length; i++) {
            Object value = resultSet.getObject(i + 1);
            String columnName = columnNames[i];
            beanWrapper.setValueCI(ret, columnName, value);
        }
        return ret;
    }

    /**
     * Prefers the column label, so an SQL alias such as "AS userName" becomes the property name,
     * and falls back to the column name if the label is null.
     */
    protected void parseMetaData(ResultSetMetaData metadata)
            throws SQLException {
        int colCount = metadata.getColumnCount();
        columnNames = new String[colCount];
        for (int i = 1; i <= colCount; ++i) {
            String columnName = metadata.getColumnLabel(i);
            if (columnName == null) {
                columnName = metadata.getColumnName(i);
            }
            columnNames[i - 1] = columnName;
        }
    }
}
