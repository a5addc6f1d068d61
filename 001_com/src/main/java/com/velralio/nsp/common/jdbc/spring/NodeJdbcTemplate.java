/*
 * Runs SQL looked up by ID in a SqlRegistry against a JDBC connection, maps query rows with a
 * RowMapper or a Converter, and returns update counts. Each query, update and batch method builds
 * a handler for the parsed node and gives it the shared Converters and query timeout. A
 * try/catch/finally then records a SQLHistory entry in ThreadContext's queue and turns
 * SQLException into a Spring DataAccessException. It also clears the SQL text and timing held in
 * ThreadContext. Connections come from Spring's DataSourceUtils and go back there. Overloads that
 * take a Connection use it without releasing it, so the caller owns it.
 */
package com.velralio.nsp.common.jdbc.spring;

import com.velralio.nsp.common.converter.Converter;
import com.velralio.nsp.common.converter.Converters;
import com.velralio.nsp.common.converter.DefaultConverter;
import com.velralio.nsp.common.dao.JdbcColumnInfo;
import com.velralio.nsp.common.jdbc.SQLHistory;
import com.velralio.nsp.common.sql.ClassPathSqlRegistry;
import com.velralio.nsp.common.sql.JdbcBatchUpdateHandler;
import com.velralio.nsp.common.sql.JdbcQueryHandler;
import com.velralio.nsp.common.sql.JdbcUpdateHandler;
import com.velralio.nsp.common.sql.SqlRegistry;
import com.velralio.nsp.common.sql.node.Node;
import com.velralio.nsp.common.util.CommonUtils;
import com.velralio.nsp.common.util.context.ThreadContext;

import java.sql.Connection;
import java.sql.JDBCType;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.function.Consumer;

import javax.sql.DataSource;

import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.datasource.DataSourceUtils;
import org.springframework.jdbc.support.JdbcAccessor;
import org.springframework.jdbc.support.KeyHolder;
import org.springframework.transaction.annotation.Transactional;

/**
 * <pre>
 * このクラスは、SqlRegistry を用いた Spring の JdbcTemplate です。
 *
 * Spring の JdbcTemplate とは、異なる実装なので注意。
 * </pre>
 *
 */
public class NodeJdbcTemplate extends JdbcAccessor {
    /**
     * Maps each SQL ID to the parsed Node that the handlers run; every query, update and batch
     * call looks up its statement here.
     */
    private SqlRegistry sqlRegistry = new ClassPathSqlRegistry();

    /**
     * Shared by every handler this template builds, and also used to choose between single-column
     * conversion and bean mapping in the Class-based queries.
     */
    private Converters converters = Converters.getDefault();

    // クエリのタイムアウト秒数
    private Integer queryTimeout = null;

    /**
     * Fallback returned by getSqlExceptionTranslator if the instance field is ever null.
     */
    private static final SQLExceptionTranslator DEFAULT_EXCEPTION_TRANSLATOR =
            new DefaultSQLExceptionTranslator();

    /**
     * Starts non-null, and the setter ignores null, so callers normally get this instance.
     */
    private SQLExceptionTranslator sqlExceptionTranslator =
            new DefaultSQLExceptionTranslator();

    public NodeJdbcTemplate() {
    }
    
    /**
     * Setting the data source here lets getCurrentDataSource work without further setup.
     */
    public NodeJdbcTemplate(DataSource dataSource){
    	super();
    	setDataSource(dataSource);
    }

    /**
     * 変換器を設定します。
     * 
     *
     * @param converters コンバーター
     */
    public void setConverters(Converters converters) {
        // Only handlers built after this call see the new converters, because each handler is
        // given the current field value when it is created.
        this.converters = converters;
    }

    /**
     * Every catch block in this class throws whatever this translator returns.
     */
    protected SQLExceptionTranslator getSqlExceptionTranslator() {
        if (sqlExceptionTranslator == null) {
            return DEFAULT_EXCEPTION_TRANSLATOR;
        }
        return sqlExceptionTranslator;
    }

    /**
     * A null argument is ignored, so the current translator stays in place.
     */
    public void setSqlExceptionTranslator(
            SQLExceptionTranslator sqlExceptionTranslator) {
        if (sqlExceptionTranslator != null) {
            this.sqlExceptionTranslator = sqlExceptionTranslator;
        }
    }

    /**
     * SQL を保持するレジストリを設定します。
     * 
     *
     * @param sqlRegistry
     *            SQL レジストリ
     */
    public void setSqlRegistry(SqlRegistry sqlRegistry) {
        // Later calls resolve their SQL IDs against this registry.
        this.sqlRegistry = sqlRegistry;
    }

    /**
     * SQL によるクエリを実行します。
     * 
     *
     * @param sqlId
     *            SQL ID
     * @param rowMapper
     *            行マッパ
     * @param arg
     *            パラメータ
     * @return 結果リスト
     * @throws DataAccessException
     *             データアクセス例外
     */
    public <T> List<T> query(String sqlId, RowMapper<T> rowMapper, Object arg)
            throws DataAccessException {
        // Gives the overload a fresh list to fill with column metadata, which this caller then
        // discards.
        List<JdbcColumnInfo> columns = CommonUtils.list();
        return query(sqlId, rowMapper, arg, columns);
    }

    /**
     * SQL によるクエリを実行します。
     * 
     *
     * @param sqlId SQL ID
     * @param rowMapper 行マッパ
     * @param arg パラメータ
     * @param columns カラム情報リスト
     * @return 結果リスト
     * @throws DataAccessException データアクセス例外
     */
    public <T> List<T> query(String sqlId, final RowMapper<T> rowMapper,
            Object arg, final List<JdbcColumnInfo> columns)
            throws DataAccessException {
        // The SQL is resolved by ID on every call, so a registry change takes effect on the next
        // query.
        Node node = sqlRegistry.getSql(sqlId);
        final List<T> result = new ArrayList<T>();
        // The anonymous handler puts the column metadata into columns before handing the result
        // set to the base handler. It collects each mapped row into result, which the method
        // returns after execute finishes.
        JdbcQueryHandler jdbcHandler =
                new JdbcQueryHandler(node, rowMapper) {
                    @Override
                    protected void handleResultSet(ResultSet resultSet)
                            throws SQLException {
                        // Column info is appended to the caller's list, not put in place of what
                        // is there, so a list reused across calls keeps growing.
                        NodeJdbcTemplate.this.readMetaData(resultSet, columns);
                        super.handleResultSet(resultSet);
                    };

                    @Override
                    protected void handleResultSetNext(ResultSet resultSet,
                            int rowNum) throws SQLException {
                        // Rows for which the mapper returns null are dropped, so the list can be
                        // shorter than the number of rows fetched.
                        T obj = (T) this.rowMapper.mapRow(resultSet, rowNum);
                        if (obj != null) {
                            result.add(obj);
                        }
                    }
                }.setConverters(converters)
                        .setQueryTimeout(getQueryTimeout());
        // Gets a connection, runs the handler and releases the connection; the result list is
        // filled as a side effect.
        execute(jdbcHandler, arg);
        return result;
    }

    /**
     * Adds one JdbcColumnInfo per result column, indexed from 1 as in JDBC. The name is the column
     * label, or the column name if the label is null.
     */
    protected void readMetaData(ResultSet resultSet,
            List<JdbcColumnInfo> columns)
            throws SQLException {
        ResultSetMetaData metaData = resultSet.getMetaData();
        for (int i = 1; i <= metaData.getColumnCount(); ++i) {
            JdbcColumnInfo columnInfo = new JdbcColumnInfo();
            columnInfo.setIndex(i);
            String columnName = metaData.getColumnLabel(i);
            if (columnName == null) {
                columnName = metaData.getColumnName(i);
            }
            columnInfo.setName(columnName);
            columnInfo.setLabel(metaData.getColumnLabel(i));
            // isNullable returns 0 only for columnNoNulls, so both "nullable" and "unknown" are
            // recorded as nullable.
            columnInfo
                    .setNullable(0 != metaData
                            .isNullable(i));
            // JDBCType.valueOf throws IllegalArgumentException for a vendor type code that
            // JDBCType does not define, and that ends the whole query.
            columnInfo
                    .setJdbcType(JDBCType.valueOf(metaData
                            .getColumnType(i)));
            columnInfo.setSchemaName(metaData.getSchemaName(i));
            columnInfo.setTableName(metaData.getTableName(i));
            columnInfo.setTypeName(metaData.getColumnTypeName(i));
            columnInfo
                    .setSearchable(metaData.isSearchable(i));
            // If the driver reports a class name that cannot be loaded, columnClass is left unset
            // and the other fields are still recorded.
            try {
                columnInfo.setColumnClass(Class.forName(metaData
                        .getColumnClassName(i)));
            } catch (ClassNotFoundException e) {
                // ignores
            }
            columns.add(columnInfo);
        }
    }

    /**
     * SQL によるクエリを実行します。
     * 
     * @param connection コネクション
     * @param sqlId SQL ID
     * @param rowMapper RowMapper オブジェクト
     * @param arg パラメータ
     * @return 結果リスト
     * @throws DataAccessException DB 例外
     */
    public <T> List<T> query(Connection connection, String sqlId,
            RowMapper<T> rowMapper, Object arg) throws DataAccessException {
        List<JdbcColumnInfo> columns = CommonUtils.list();
        return query(connection, sqlId, rowMapper, arg, columns);
    }

    /**
     * SQL によるクエリを実行します。
     * 
     * @param connection コネクション
     * @param sqlId SQL ID
     * @param rowMapper RowMapper オブジェクト
     * @param arg パラメータ
     * @param columns Headers
     * @return 結果リスト
     * @throws DataAccessException DB 例外
     */
    public <T> List<T> query(Connection connection, String sqlId,
            final RowMapper<T> rowMapper, Object arg,
            final List<JdbcColumnInfo> columns) throws DataAccessException {
        // Same as the DataSource-based overload, except that the caller's connection is used and
        // is not released here.
        Node node = sqlRegistry.getSql(sqlId);
        final List<T> result = new ArrayList<T>();
        JdbcQueryHandler jdbcHandler =
                new JdbcQueryHandler(node, rowMapper) {
                    @Override
                    protected void handleResultSet(ResultSet resultSet)
                            throws SQLException {
                        NodeJdbcTemplate.this.readMetaData(resultSet, columns);
                        super.handleResultSet(resultSet);
                    };

                    @Override
                    protected void handleResultSetNext(ResultSet resultSet,
                            int rowNum) throws SQLException {
                        T obj = (T) this.rowMapper.mapRow(resultSet, rowNum);
                        if (obj != null) {
                            result.add(obj);
                        }
                    }
                }.setConverters(converters)
                        .setQueryTimeout(getQueryTimeout());
        // Runs on the given connection, and still records history and translates exceptions.
        execute(connection, jdbcHandler, arg);
        return result;
    }

    public <T> List<T> query(Connection connection, String sqlId,
            Class<T> clazz, Object context) {
        List<JdbcColumnInfo> columns = CommonUtils.list();
        return query(connection, sqlId, clazz, context, columns);
    }
    
    /**
     * Chooses how a row becomes a T. If a specific Converter is registered for clazz, only column
     * 1 of each row is converted, which suits scalar results such as counts. Otherwise the row is
     * filled into a new bean by column name.
     */
    public <T> List<T> query(Connection connection, String sqlId,
            Class<T> clazz, Object context, List<JdbcColumnInfo> columns) {
        final Converter<T> converter = converters.getConverter(clazz);
        List<T> list = null;
        // A DefaultConverter counts as "no specific converter", so such types fall through to
        // reflection mapping.
        if (converter != null && !(converter instanceof DefaultConverter)) {
            list =
                    query(connection, sqlId, new RowMapper<T>() {
                        @Override
                        public T mapRow(ResultSet rs, int arg1)
                                throws SQLException {
                            // Later columns are ignored; a query meant for a converted type should
                            // select one column.
                            return converter.convertObject(rs.getObject(1));
                        }
                    }, context, columns);
        } else {
            // A new mapper is created per call because ReflectionRowMapper caches column names in
            // its fields.
            list =
                    query(connection, sqlId, new ReflectionRowMapper<T>(clazz),
                            context, columns);
        }
        return list;
    }
    
    /**
     * The whole result list is built before its first element is taken, so the SQL should limit
     * the rows itself.
     */
    public <T> T queryForObject(Connection connection, String sqlId,
            Class<T> clazz, Object context) {
        return CommonUtils.first(query(connection, sqlId, clazz, context));
    }
    
    public <T> List<T> query(String sqlId, Class<T> clazz, Object context) {
        List<JdbcColumnInfo> columns = CommonUtils.list();
        return query(sqlId, clazz, context, columns);
    }
    
    /**
     * Same converter-or-reflection choice as the Connection overload, but it takes a connection
     * from the data source and releases it afterwards.
     */
    public <T> List<T> query(String sqlId, Class<T> clazz, Object context, List<JdbcColumnInfo> columns) {
        final Converter<T> converter = converters.getConverter(clazz);
        List<T> list = null;
        if (converter != null && !(converter instanceof DefaultConverter)) {
            list =
                    query(sqlId, new RowMapper<T>() {
                        @Override
                        public T mapRow(ResultSet rs, int arg1)
                                throws SQLException {
                            return converter.convertObject(rs.getObject(1));
                        }
                    }, context, columns);
        } else {
            list =
                    query(sqlId, new ReflectionRowMapper<T>(clazz),
                            context, columns);
        }
        return list;
    }
    
    /**
     * The context is passed to query as a plain Object; the ParameterContext type only narrows
     * what callers can pass.
     */
    public <T> T queryForObject(String sqlId, Class<T> clazz,
            ParameterContext context) {
        List<T> list = query(sqlId, clazz, context);
        return CommonUtils.first(list);
    }

    /**
     * Resolves the data source once and uses the same object both to get and to release the
     * connection, so DataSourceUtils can match them when a Spring transaction holds the
     * connection.
     */
    protected void execute(JdbcQueryHandler jdbcHandler, Object arg) {
        DataSource dataSource = null;
        Connection connection = null;
        try {
            dataSource = getCurrentDataSource();
            // Inside a Spring-managed transaction this returns the connection bound to that
            // transaction instead of opening a new one.
            connection = DataSourceUtils.getConnection(dataSource);
            execute(connection, jdbcHandler, arg);
        } finally {
            // If getConnection threw, there is nothing to release and the exception propagates
            // unchanged.
            if (connection != null) {
                releaseConnection(connection, dataSource);
            }
        }
    }

    /**
     * Lends a connection to arbitrary caller code. No SQL history is recorded and exceptions are
     * not translated; the connection is released even if the consumer throws.
     */
    public void execute(Consumer<Connection> cons) {
        DataSource dataSource = null;
        Connection connection = null;
        try {
            dataSource = getCurrentDataSource();
            connection = DataSourceUtils.getConnection(dataSource);
            cons.accept(connection);
        } finally {
            if (connection != null) {
                releaseConnection(connection, dataSource);
            }
        }
    }
    
    /**
     * Shared tail of every query path. It runs the handler, records a SQLHistory with fetch size
     * and fetch time, and on SQLException records the error and throws the translated exception.
     */
    protected void execute(Connection connection,
            JdbcQueryHandler jdbcHandler, Object arg) {
        try {
            jdbcHandler.execute(connection, arg);
            setSQLHistory(jdbcHandler.getFetchSizeResult(),
                    jdbcHandler.getTotalFetchProcessTime());
        } catch (SQLException e) {
            // SQL History
            setSQLHistory(e);
            // The message names this class and method, for example
            // "com.velralio.nsp.common.jdbc.spring.NodeJdbcTemplate#execute", and the SQL is read
            // from ThreadContext.
            throw getSqlExceptionTranslator().translator(this, getClass().getName()
                    + "#execute", ThreadContext.getSql(), e);
        } finally {
            // Clearing these in finally keeps the next statement on this thread from reporting
            // this statement's SQL or timing.
            ThreadContext.setSqlProcessTime(null);
            ThreadContext.setSql(null);
        }
    }

    /**
     * With a RoutingDataSource the delegate is resolved on each call, so which database is used
     * can change between statements on the same template.
     */
    protected DataSource getCurrentDataSource() {
        if (getDataSource() instanceof RoutingDataSource) {
            return ((RoutingDataSource) getDataSource())
                    .getCurrentDataSource();
        } else {
            return getDataSource();
        }
    }

    /**
     * DataSourceUtils closes the connection only when no transaction is bound to it.
     */
    private void releaseConnection(Connection connection,
            DataSource dataSource) {
        DataSourceUtils.releaseConnection(connection, dataSource);
    }

    /**
     * SQL を実行して、単一行の結果を返します。
     * 
     * @param sqlId SQL ID
     * @param rowMapper RowMapper オブジェクト
     * @param arg パラメータ
     * @return 単一行の結果
     * @throws DataAccessException DB 例外
     */
    public <T> T queryForObject(String sqlId, RowMapper<T> rowMapper,
            Object arg) throws DataAccessException {
        // The full result list is built first, and then only its first element is returned.
        return CommonUtils.first(query(sqlId, rowMapper, arg));
    }

    /**
     * SQL と KeyHolder を使って、更新または作成を行います。
     * 
     * @param sqlId SQL ID
     * @param arg パラメータ
     * @param keyHolder KeyHolder
     * @return 更新処理の結果
     * @throws DataAccessException DB 例外
     */
    public int update(String sqlId, Object arg, KeyHolder keyHolder)
            throws DataAccessException {
        // The keyHolder may be null; both shorter update overloads pass null.
        Node node = sqlRegistry.getSql(sqlId);
        JdbcUpdateHandler jdbcHandler =
                new JdbcUpdateHandler(node, keyHolder);
        jdbcHandler.setConverters(converters);
        jdbcHandler.setQueryTimeout(getQueryTimeout());

        DataSource dataSource = null;
        Connection connection = null;
        try {
            dataSource = getCurrentDataSource();
            connection = DataSourceUtils.getConnection(dataSource);
            // The handler's update count is both recorded in SQLHistory and returned.
            int ret = jdbcHandler.execute(connection, arg)
                    .getUpdateCount();
            setSQLHistory(ret);
            return ret;
        } catch (SQLException e) {

            // SQL History
            setSQLHistory(e);

            // Read in catch before finally clears ThreadContext, so the translator can still see
            // the SQL.
            throw getSqlExceptionTranslator().translator(this,
                    getClass().getName()
                            + "#update",
                    ThreadContext.getSql(), e);
        } finally {
            // Cleared before the connection is released, on both success and failure.
            ThreadContext.setSqlProcessTime(null);
            ThreadContext.setSql(null);
            if (connection != null) {
                releaseConnection(connection, dataSource);
            }
        }
    }

    /**
     * Runs caller-supplied steps on one connection in the order before, main, after. Only
     * SQLException from the before and main steps is translated. executeHandler must be non-null,
     * while the other two may be null.
     */
    public void execute(ExecuteHandler beforeExecuteHandler,
            ExecuteHandler executeHandler, ExecuteHandler afterExecuteHandler)
            throws DataAccessException {
        DataSource dataSource = null;
        Connection connection = null;
        try {
            dataSource = getCurrentDataSource();
            connection = DataSourceUtils.getConnection(dataSource);
            // When this handler throws, the main handler is skipped, but the after handler still
            // runs in finally.
            if (beforeExecuteHandler != null) {
                beforeExecuteHandler.execute(connection);
            }
            executeHandler.execute(connection);
        } catch (SQLException e) {
            throw getSqlExceptionTranslator().translator(this,
                    getClass().getName()
                            + "#execute",
                    ThreadContext.getSql(), e);
        } finally {
            // The after step runs even when an earlier step failed, and it receives null if no
            // connection was obtained.
            try {
                if (afterExecuteHandler != null) {
                    afterExecuteHandler.execute(connection);
                }
            } catch (SQLException e) {
                // Logged and dropped so that a cleanup failure cannot hide the exception from the
                // main step.
                logger.info(e.getMessage(), e);
                // ignores
            }
            ThreadContext.setSql(null);
            ThreadContext.setSqlProcessTime(null);
            if (connection != null) {
                releaseConnection(connection, dataSource);
            }
        }
    }

    /**
     * SQL を実行します。
     * 
     * @param sqlId SQL ID
     * @param arg パラメータ
     * @return 更新処理の結果
     * @throws DataAccessException DB 例外
     */
    public int update(String sqlId, Object arg) throws DataAccessException {

        // Runs without collecting generated keys.
        return update(sqlId, arg, null);
    }

    /**
     * SQL を実行します。
     * 
     * @param sqlId
     *            SQL ID
     * @return 更新処理の結果
     * @throws DataAccessException
     *             DB 例外
     */
    public int update(String sqlId) throws DataAccessException {

        // Runs with an empty parameter map instead of a null argument.
        return update(sqlId, new HashMap(), null);
    }

    /**
     * SQL Batch を実行します。
     * 
     * @param sqlId
     *            SQL ID
     * @param arg
     *            パラメータ
     * @param keyHolder
     *            KeyHolder
     * @return 更新処理の結果
     * @throws DataAccessException
     *             DB 例外
     */
    @Transactional(rollbackFor = Throwable.class)
    public int batchUpdate(String sqlId, Object arg, KeyHolder keyHolder) {
        // Same flow as update, but the handler is a JdbcBatchUpdateHandler and errors name
        // "#batchUpdate". The @Transactional rollback applies only when the call goes through a
        // Spring proxy.
        Node node = sqlRegistry.getSql(sqlId);
        JdbcBatchUpdateHandler jdbcHandler = new JdbcBatchUpdateHandler(
                node, keyHolder);
        jdbcHandler.setConverters(converters);
        jdbcHandler.setQueryTimeout(getQueryTimeout());

        DataSource dataSource = null;
        Connection connection = null;
        try {
            dataSource = getCurrentDataSource();
            connection = DataSourceUtils.getConnection(dataSource);
            // The batch handler reduces the batch to one update count, which is recorded and
            // returned.
            int ret = jdbcHandler.execute(connection, arg)
                    .getUpdateCount();
            setSQLHistory(ret);
            return ret;
        } catch (SQLException e) {

            // SQL History
            setSQLHistory(e);

            throw getSqlExceptionTranslator().translator(this,
                    getClass().getName()
                            + "#batchUpdate",
                    ThreadContext.getSql(), e);
        } finally {
            ThreadContext.setSqlProcessTime(null);
            ThreadContext.setSql(null);
            if (connection != null) {
                releaseConnection(connection, dataSource);
            }
        }
    }

    /**
     * Records a completed update with its row count; the SQL and timing come from ThreadContext,
     * so this must be called before they are cleared.
     */
    private void setSQLHistory(int updateCount) {
        SQLHistory sqlHistory = new SQLHistory();
        sqlHistory.setSql(ThreadContext.getSql());
        sqlHistory.setProcessTime(ThreadContext.getSqlProcessTime());
        sqlHistory.setUpdateCount(updateCount);
        ThreadContext.getQueueHandler().push(SQLHistory.class, sqlHistory);
    }

    /**
     * Records a completed query with the number of rows fetched and the total fetch time reported
     * by the handler.
     */
    private void setSQLHistory(long fetchSize, long totalFetchProcessTime) {
        SQLHistory sqlHistory = new SQLHistory();
        sqlHistory.setSql(ThreadContext.getSql());
        sqlHistory.setProcessTime(ThreadContext.getSqlProcessTime());
        sqlHistory.setFetchProcessTime(totalFetchProcessTime);
        sqlHistory.setFetchSize(fetchSize);
        ThreadContext.getQueueHandler().push(SQLHistory.class, sqlHistory);
    }

    /**
     * Records a failed statement with its exception, so the queue gets an entry for failures as
     * well.
     */
    private void setSQLHistory(SQLException e) {
        SQLHistory sqlHistory = new SQLHistory();
        sqlHistory.setInnerError(e);
        sqlHistory.setSql(ThreadContext.getSql());
        sqlHistory.setProcessTime(ThreadContext.getSqlProcessTime());
        ThreadContext.getQueueHandler().push(SQLHistory.class, sqlHistory);
    }

    /**
     * SQL Batch を実行します。
     * 
     * @param sqlId
     *            SQL ID
     * @param arg
     *            パラメータ
     * @return 更新処理の結果
     * @throws DataAccessException
     *             DB 例外
     */
    @Transactional(rollbackFor = Throwable.class)
    public int batchUpdate(String sqlId, Object arg) {

        // Runs without collecting generated keys.
        return batchUpdate(sqlId, arg, null);
    }

    /**
     * クエリのタイムアウト(秒数)を取得する
     * 
     * @return クエリのタイムアウト(秒数)
     */
    public Integer getQueryTimeout() {
        // Null by default, and passed on unchanged to every handler the template builds.
        return queryTimeout;
    }

    /**
     * クエリのタイムアウト(秒数)を設定する
     * 
     * @param queryTimeout クエリのタイムアウト(秒数)
     * @return このインスタンス
     */
    public NodeJdbcTemplate setQueryTimeout(Integer queryTimeout) {
        // Returns this so that configuration calls can be chained.
        this.queryTimeout = queryTimeout;
        return this;
    }

    /**
     * Delegates to the JdbcAccessor's Spring SQLExceptionTranslator, which turns vendor error
     * codes into DataAccessException subclasses.
     */
    static class DefaultSQLExceptionTranslator
            implements SQLExceptionTranslator {

        @Override
        public RuntimeException translator(JdbcAccessor jdbcAccessor,
                String message, String sql, SQLException e) {
            // The translated exception is thrown here rather than returned, and the SQL given to
            // translate is read from ThreadContext.
            throw jdbcAccessor.getExceptionTranslator()
                    .translate(message,
                            ThreadContext.getSql(),
                            e);
        }
    }
}
