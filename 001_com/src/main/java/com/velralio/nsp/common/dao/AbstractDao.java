/*
 * Base class for table DAOs that turns a short SQL id into a full path and runs statements through
 * NodeJdbcTemplate. The path is built from the concrete subclass's package and simple name,
 * computed once per instance and prefixed to each SQL id. Most query and update methods wrap the
 * template call in an anonymous SchemaScope that is run with the configured schema name, and read
 * the value stored with setResult back through getResult. The template is created in
 * setDataSource, and converters and the exception translator reach it whichever order Spring
 * injects them in.
 */
package com.velralio.nsp.common.dao;

import com.velralio.nsp.common.cache.LifeCycleCache;
import com.velralio.nsp.common.converter.Converters;
import com.velralio.nsp.common.jdbc.spring.ExecuteHandler;
import com.velralio.nsp.common.jdbc.spring.GeneratedKeyHandler;
import com.velralio.nsp.common.jdbc.spring.NodeJdbcTemplate;
import com.velralio.nsp.common.jdbc.spring.ParameterContext;
import com.velralio.nsp.common.jdbc.spring.SQLExceptionTranslator;
import com.velralio.nsp.common.jdbc.spring.SchemaScope;
import com.velralio.nsp.common.util.CommonUtils;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import javax.sql.DataSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.MDC;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.support.GeneratedKeyHolder;
import org.springframework.jdbc.support.KeyHolder;

/**
 * テーブル毎のDaoクラスにおいて基底となるクラス<br>
 * <ul>
 * <li>Daoクラスでデータベースアクセスしない共通処理</li>
 * <li>SQLIDの生成によるxxxDao.xmlの自動取得</li>
 * </ul>
 * 
 */
public abstract class AbstractDao {
	
	/** ログ出力 */
	protected final static Logger LOGGER = LoggerFactory
			.getLogger(AbstractDao.class);

	/** テーブル毎の配置ディレクトリ名に使用するキーワード：INSERT */
	protected final static String INSERT = "insert";

	/** テーブル毎の配置ディレクトリ名に使用するキーワード：DELETE */
	protected final static String DELETE = "delete";

	/** テーブル毎の配置ディレクトリ名に使用するキーワード：UPDATE */
	protected final static String UPDATE = "update";

	/** テーブル毎の配置ディレクトリ名に使用するキーワード：SELECT */
	protected final static String SELECT = "select";

	/** テーブル毎の配置ディレクトリ名に使用するキーワード：PK */
	protected final static String PK = "Pk";

	/** テーブル毎の配置ディレクトリ名に使用するキーワード：BY */
	protected final static String BY = "By";

	/** テーブル毎の配置ディレクトリ名に使用するキーワード：COUNT */
	protected final static String COUNT = "Count";

	/** テーブル毎の配置ディレクトリ名に使用するキーワード：CONDITION */
	protected final static String CONDITION = "Condition";

	/** テーブル毎の配置ディレクトリ名に使用するキーワード：BY_PK */
	protected final static String BY_PK = BY + PK;

	/** テーブルの配置ディレクトリ名：SELECT＋BY（カラムが取得結果） */
	protected final static String SELECT_BY = SELECT + BY;

	/** テーブルの配置ディレクトリ名：SELECTCOUNT */
	protected final static String SELECT_COUNT = SELECT + COUNT;

	/** テーブルの配置ディレクトリ名：SELECTCOUNT＋BY */
	protected final static String SELECT_COUNT_BY = SELECT + COUNT + BY;

	/** テーブルの配置ディレクトリ名：SELECT＋BY＋CONDITION */
	protected final static String SELECT_BY_CONDITION = SELECT + BY + CONDITION;

	/**
	 * テーブルの配置ディレクトリ名：SELECTCOUNT＋BY＋CONDITION
	 */
	protected final static String SELECT_COUNT_BY_CONDITION = SELECT + COUNT
			+ BY + CONDITION;

	/** テーブルの配置ディレクトリ名：SELECT＋BYPK */
	protected final static String SELECT_BY_PK = SELECT + BY_PK;

	/** テーブルの配置ディレクトリ名：SELECTFORUPDATE */
	protected final static String SELECT_FOR_UPDATE = "selectForUpdate";

	/** テーブルの配置ディレクトリ名：INSERTDEFAULT */
	protected final static String INSERT_DEFAULT = INSERT + "Default";

	/** テーブルの配置ディレクトリ名：UPDATEBY */
	protected final static String UPDATE_BY = UPDATE + BY;

	/** テーブルの配置ディレクトリ名：UPDATEBYPK */
	protected final static String UPDATE_BY_PK = UPDATE + BY_PK;

	/** テーブルの配置ディレクトリ名：DELETEBY */
	protected final static String DELETE_BY = DELETE + BY;

	/** テーブルの配置ディレクトリ名：ALTER */
	protected final static String ALTER = "alter";

	/** テーブルの配置ディレクトリ名：ALTERTABLE */
	protected final static String ALTER_TABLE = ALTER + "Table";

	/** テーブルの配置ディレクトリ名：ANALYZE */
	protected final static String ANALYZE = "analyze";

	/** テーブルの配置ディレクトリ名：ANALYZETABLE */
	protected final static String ANALYZE_TABLE = ANALYZE + "Table";

	/** テーブルの配置ディレクトリ名：DELETEBYPK */
	protected final static String DELETE_BY_PK = DELETE + BY_PK;

	/** テーブルの配置ディレクトリ名：DELETEBYCONDITION */
	protected final static String DELETE_BY_CONDITION = DELETE + BY
			+ CONDITION;

	/** テーブルの配置ディレクトリ名：CREATE */
	protected final static String CREATE = "create";

	/** テーブルの配置ディレクトリ名：DROP */
	protected final static String DROP = "drop";

	/** テーブルの配置ディレクトリ名：TRUNCATE */
	protected final static String TRUNCATE = "truncate";

	/** テーブルの配置ディレクトリ名：VERSIONUP */
	protected final static String VERSION_UP = "versionUp";

	/**
	 * LifeCycleCache
	 */
	@Autowired
	private LifeCycleCache lifeCycleCache = null;

	/** コンバーター */
	private Converters converters = Converters.getDefault();

	/** SQL例外変換 */
	private SQLExceptionTranslator sqlExceptionTranslator;

	/**
	 * Holds the injected cache and stays null until Spring injects it.
	 */
	protected LifeCycleCache getLifeCycleCache() {
		return this.lifeCycleCache;
	}

	/** spring-jdbc */
	protected NodeJdbcTemplate nodeJdbcTemplate;

	/** テーブルのスキーマ名 */
	private String schemaName = null;

	/**
	 * Passed to every SchemaScope run, so it stays null unless setSchemaName is called.
	 */
	protected String getSchemaName() {
		return this.schemaName;
	}

	public void setSchemaName(String schemaName) {
		this.schemaName = schemaName;
	}

	/**
	 * データソースの設定<br>
	 * データソースからNodeJdbcTemplateを生成
	 * 
	 * @param dataSource
	 *            データソース
	 */
	@Autowired
	public void setDataSource(DataSource dataSource) {
		// A new template replaces any earlier one, so calling this again drops a query timeout set
		// on the old template.
		this.nodeJdbcTemplate = new NodeJdbcTemplate(dataSource);
		// The field starts as Converters.getDefault(), so this branch runs unless
		// setConverters(null) came first.
		if (converters != null) {
			this.nodeJdbcTemplate.setConverters(converters);
		}
		// Set only when the translator was injected before the data source; otherwise
		// setSqlExceptionTranslator applies it later.
		if (sqlExceptionTranslator != null) {
			this.nodeJdbcTemplate
					.setSqlExceptionTranslator(sqlExceptionTranslator);
		}
	}

	/** SQLパス */
	private String sqlPath = null;

	/**
	 * 指定したSQLIDからxxxDao.xmlのパスを取得<br>
	 * 初回の実施時のみgetSqlBasePathにてSQL基本パスを生成<br>
	 * このSQLパスをキャッシュして2度目以降の実行時に使用<br>
	 * 
	 * @param sqlId
	 *            SQLID
	 * @return xxxDao.xmlのパス
	 */
	protected String getSqlPath(String sqlId) {
		// The base path is worked out on the first call and reused afterwards; it depends only on
		// the runtime class, so each computation gives the same string.
		if (sqlPath == null) {
			synchronized (this) {
				sqlPath = getSqlBasePath();
			}
		}
		// For a DAO class in package a.b.c with sqlId "selectByPk", the result is "a/b/c/" +
		// initToLower of the simple name + "/selectByPk".
		String id = sqlPath + sqlId;
		// The full id is put in the logging MDC under "sqlId" for log lines on this thread; it is
		// not removed here, so it stays until the next call replaces it.
		MDC.put("sqlId", id);
		return id;
	}

	/**
	 * SQL基本パスを生成
	 * 
	 * @return SQL基本パス
	 */
	protected String getSqlBasePath() {
		// Uses getClass(), so each concrete subclass gets a directory named after itself rather
		// than after AbstractDao or an intermediate parent.
		return getSqlBasePath(getClass());
	}

	/**
	 * SQL基本パスを生成
	 * 
	 * @return SQL基本パス
	 */
	protected String getSqlBasePath(Class<?> clazz) {
		StringBuilder builder = new StringBuilder(clazz.getPackage().getName()
				.replace(".", "/"));
		builder.append("/");
		builder.append(CommonUtils.initToLower(clazz.getSimpleName()));
		builder.append("/");
		return builder.toString();
	}

	/**
	 * ParameterContextを生成
	 * 
	 * @return ParameterContextクラス
	 */
	protected ParameterContext getParameterContext() {
		// A fresh context is made on each call, so parameters never carry over between statements.
		return new ParameterContext();
	}

	/**
	 * ParameterContextを生成
	 * 
	 * @return ParameterContextクラス
	 */
	protected ParameterContext getParameterContext(String key, Object value) {
		ParameterContext context = getParameterContext();
		context.put(key, value);
		return context;
	}

	protected ParameterContext getParameterContext(Object value) {
		ParameterContext context = getParameterContext();
		context.put(value);
		return context;
	}

	/**
	 * Builds one context per argument, in argument order, for batchUpdate; no arguments gives an
	 * empty list.
	 */
	protected List<ParameterContext> getParameterContexts(Object... args) {
		List<ParameterContext> list = CommonUtils.list(args.length);
		for (Object arg : args) {
			ParameterContext context = getParameterContext();
			context.put(arg);
			list.add(context);
		}
		return list;
	}

	protected List<ParameterContext> getParameterContexts(Collection<?> args) {
		List<ParameterContext> list = CommonUtils.list(args.size());
		for (Object arg : args) {
			ParameterContext context = getParameterContext();
			context.put(arg);
			list.add(context);
		}
		return list;
	}

	/**
	 * Uses the default converters, not the ones injected through setConverters, so custom
	 * conversions do not apply here.
	 */
	protected Long toLong(Object obj) {
		return Converters.getDefault().convertObject(obj, Long.class);
	}

	protected Integer toInteger(Object obj) {
		return Converters.getDefault().convertObject(obj, Integer.class);
	}

	/**
	 * The template call runs inside doExecute and hands its list out through setResult; the
	 * unchecked cast reads it back after the scope has run with the schema name.
	 */
	protected <T> List<T> query(final String sqlId,
			final RowMapper<T> rowMapper, final ParameterContext context) {
		SchemaScope scope = new SchemaScope() {
			@Override
			protected void doExecute() throws SQLException {
				List<T> list = nodeJdbcTemplate.query(getSqlPath(sqlId),
						rowMapper, context);
				setResult(list);
			}
		};
		List<T> list = (List<T>) scope.execute(getSchemaName()).getResult();
		return list;
	}

	/**
	 * Same as the three-argument form, but passes the caller's column info list through to the
	 * template.
	 */
	protected <T> List<T> query(final String sqlId,
			final RowMapper<T> rowMapper, final ParameterContext context,
			final List<JdbcColumnInfo> columns) {
		SchemaScope scope = new SchemaScope() {
			@Override
			protected void doExecute() throws SQLException {
				List<T> list = nodeJdbcTemplate.query(getSqlPath(sqlId),
						rowMapper, context, columns);
				setResult(list);
			}
		};
		List<T> list = (List<T>) scope.execute(getSchemaName()).getResult();
		return list;
	}

	/**
	 * Runs the consumer directly on the template, with no SQL path and no SchemaScope.
	 */
	protected void execute(Consumer<Connection> cons) {
		this.nodeJdbcTemplate.execute(cons);
	}

	protected <T> List<T> query(final String sqlId, final Class<T> clazz,
			final ParameterContext context, final List<JdbcColumnInfo> columns) {
		SchemaScope scope = new SchemaScope() {
			@Override
			protected void doExecute() throws SQLException {
				List<T> list = nodeJdbcTemplate.query(getSqlPath(sqlId), clazz,
						context, columns);
				setResult(list);
			}
		};
		List<T> list = (List<T>) scope.execute(getSchemaName()).getResult();
		return list;
	}

	protected <T> List<T> query(final String sqlId, final Class<T> clazz,
			final ParameterContext context) {
		SchemaScope scope = new SchemaScope() {
			@Override
			protected void doExecute() throws SQLException {
				List<T> list = nodeJdbcTemplate.query(getSqlPath(sqlId), clazz,
						context);
				setResult(list);
			}
		};
		List<T> list = (List<T>) scope.execute(getSchemaName()).getResult();
		return list;
	}

	/**
	 * An empty ParameterContext is made inside doExecute, for SQL that takes no parameters.
	 */
	protected <T> List<T> query(final String sqlId,
			final RowMapper<T> rowMapper, final List<JdbcColumnInfo> columns) {
		SchemaScope scope = new SchemaScope() {
			@Override
			protected void doExecute() throws SQLException {
				List<T> list = nodeJdbcTemplate.query(getSqlPath(sqlId),
						rowMapper, getParameterContext(), columns);
				setResult(list);
			}
		};
		List<T> list = (List<T>) scope.execute(getSchemaName()).getResult();
		return list;
	}

	protected <T> List<T> query(final String sqlId, final RowMapper<T> rowMapper) {
		SchemaScope scope = new SchemaScope() {
			@Override
			protected void doExecute() throws SQLException {
				List<T> list = nodeJdbcTemplate.query(getSqlPath(sqlId),
						rowMapper, getParameterContext());
				setResult(list);
			}
		};
		List<T> list = (List<T>) scope.execute(getSchemaName()).getResult();
		return list;
	}

	protected <T> List<T> query(final String sqlId, final Class<T> clazz) {
		SchemaScope scope = new SchemaScope() {
			@Override
			protected void doExecute() throws SQLException {
				List<T> list = nodeJdbcTemplate.query(getSqlPath(sqlId), clazz,
						getParameterContext());
				setResult(list);
			}
		};
		List<T> list = (List<T>) scope.execute(getSchemaName()).getResult();
		return list;
	}

	protected <T> List<T> query(final String sqlId, final Class<T> clazz,
			final List<JdbcColumnInfo> columns) {
		SchemaScope scope = new SchemaScope() {
			@Override
			protected void doExecute() throws SQLException {
				List<T> list = nodeJdbcTemplate.query(getSqlPath(sqlId), clazz,
						getParameterContext(), columns);
				setResult(list);
			}
		};
		List<T> list = (List<T>) scope.execute(getSchemaName()).getResult();
		return list;
	}

	/**
	 * Fetches the whole result list and returns CommonUtils.first of it, so every row is mapped
	 * even though only one is returned.
	 */
	protected <T> T queryForObject(final String sqlId,
			final RowMapper<T> rowMapper, final ParameterContext context) {

		SchemaScope scope = new SchemaScope() {
			@Override
			protected void doExecute() throws SQLException {
				List<T> list = nodeJdbcTemplate.query(getSqlPath(sqlId),
						rowMapper, context);
				setResult(list);
			}
		};
		List<T> list = (List<T>) scope.execute(getSchemaName()).getResult();
		return CommonUtils.first(list);
	}

	/**
	 * Runs on the caller's connection, still inside a SchemaScope for the schema name.
	 */
	protected <T> T queryForObject(Connection connection, final String sqlId,
			final RowMapper<T> rowMapper, final ParameterContext context) {

		SchemaScope scope = new SchemaScope() {
			@Override
			protected void doExecute() throws SQLException {
				List<T> list = nodeJdbcTemplate.query(connection,
						getSqlPath(sqlId), rowMapper, context);
				setResult(list);
			}
		};
		List<T> list = (List<T>) scope.execute(getSchemaName()).getResult();
		return CommonUtils.first(list);
	}

	/**
	 * Unlike the RowMapper forms, this calls the template's queryForObject, so how zero or several
	 * rows are handled is left to the template.
	 */
	protected <T> T queryForObject(
			Connection connection,
			final String sqlId, final Class<T> clazz,
			final ParameterContext context) {

		// SchemaScopeを経由せずに実行
		T ret = nodeJdbcTemplate.queryForObject(connection, getSqlPath(sqlId),
				clazz, context);
		return ret;
	}

	protected <T> T queryForObject(final String sqlId, final Class<T> clazz,
			final ParameterContext context) {

		// SchemaScopeを経由せずに実行
		T ret = nodeJdbcTemplate.queryForObject(getSqlPath(sqlId), clazz,
				context);
		return ret;
	}

	/**
	 * The row count comes back through the scope as an Integer and is unboxed on return.
	 */
	protected int update(final String sqlId,
			final ParameterContext context) {
		SchemaScope scope = new SchemaScope() {
			@Override
			protected void doExecute() throws SQLException {
				Integer ret = nodeJdbcTemplate.update(getSqlPath(sqlId),
						context);
				setResult(ret);
			}
		};
		Integer ret = (Integer) scope.execute(getSchemaName()).getResult();
		return ret;
	}

	protected int update(final String sqlId,
			final GeneratedKeyHandler insertedKeyHandler,
			final ParameterContext context) {

		// The key holder is created outside the scope so it is still reachable after execute for
		// handleInsertedKey.
		final KeyHolder keyHolder = new GeneratedKeyHolder();
		SchemaScope scope = new SchemaScope() {
			@Override
			protected void doExecute() throws SQLException {
				Integer ret = nodeJdbcTemplate.update(getSqlPath(sqlId),
						context, keyHolder);
				setResult(ret);
			}
		};
		Integer ret = (Integer) scope.execute(getSchemaName()).getResult();
		// Keys are handed to the handler only after the statement has finished; if execute throws,
		// the handler is never called.
		handleInsertedKey(keyHolder, insertedKeyHandler);

		return ret;
	}

	/**
	 * 採番キーを処理
	 * 
	 * @param keyHolder
	 *            採番キーを保持するクラス
	 * @param insertedKeyHandler
	 *            採番キーを処理するクラス
	 */
	private void handleInsertedKey(KeyHolder keyHolder,
			GeneratedKeyHandler insertedKeyHandler) {

		// i is the index of the generated-key row; each column of a row is reported with that
		// row's index, so two inserted rows with key ID give handle("ID", v0, 0) then handle("ID",
		// v1, 1).
		int i = 0;
		for (Map<String, Object> map : keyHolder.getKeyList()) {
			for (Map.Entry<String, Object> entry : map.entrySet()) {
				insertedKeyHandler.handle(entry.getKey(), entry.getValue(), i);
			}
			i++;
		}
	}

	protected int batchUpdate(final String sqlId,
			final GeneratedKeyHandler insertedKeyHandler, final List<ParameterContext> contexts) {
		// One key holder is shared by the whole batch, so the handler's row index follows the
		// order of keys returned for all contexts.
		final KeyHolder keyHolder = new GeneratedKeyHolder();
		SchemaScope scope = new SchemaScope() {
			@Override
			protected void doExecute() throws SQLException {
				Integer ret = nodeJdbcTemplate.batchUpdate(getSqlPath(sqlId),
						contexts, keyHolder);
				setResult(ret);
			}
		};
		Integer ret = (Integer) scope.execute(getSchemaName()).getResult();
		handleInsertedKey(keyHolder, insertedKeyHandler);
		return ret;
	}

	protected void execute(final ExecuteHandler beforeExecuteHandler,
			final ExecuteHandler executeHandler,
			final ExecuteHandler afterExecuteHandler) throws DataAccessException {
		// Passes the three handlers straight to the template, without a SQL path or SchemaScope.
		nodeJdbcTemplate.execute(beforeExecuteHandler, executeHandler,
				afterExecuteHandler);
	}

	protected int batchUpdate(final String sqlId,
			final List<ParameterContext> contexts) {
		// SchemaScopeを経由せずに実行
		return nodeJdbcTemplate.batchUpdate(getSqlPath(sqlId), contexts);
	}

	/**
	 * コンバーターの設定
	 * 
	 * @param converters
	 *            コンバーター
	 */
	@Autowired(required = false)
	public void setConverters(Converters converters) {
		// Stores the value even when it is null; a null never reaches the template here, and
		// setDataSource skips it too.
		this.converters = converters;
		if (this.converters != null && this.nodeJdbcTemplate != null) {
			this.nodeJdbcTemplate.setConverters(this.converters);
		}
	}
	

	/**
	 * クエリのタイムアウト（秒）を取得します。
	 * 
	 * @return タイムアウト時間（秒）
	 */
	public Integer getQueryTimeout()
	{
		// Needs setDataSource to have run first, because the template is created there.
		return this.nodeJdbcTemplate.getQueryTimeout();
	}

	/**
	 * クエリのタイムアウト（秒）を設定します。
	 * 
	 * @param queryTimeout
	 *            タイムアウト時間（秒）
	 */
	public void setQueryTimeout(Integer queryTimeout)
	{
		this.nodeJdbcTemplate.setQueryTimeout(queryTimeout);
	}

	/**
	 * SQL例外変換の設定
	 * 
	 * @param sqlExceptionTranslator
	 *            SQL例外変換
	 */
	@Autowired(required = false)
	public void setSqlExceptionTranslator(
			SQLExceptionTranslator sqlExceptionTranslator) {
		// Same pattern as setConverters: applied now if the template exists, otherwise by
		// setDataSource.
		this.sqlExceptionTranslator = sqlExceptionTranslator;
		if (this.sqlExceptionTranslator != null && this.nodeJdbcTemplate != null) {
			this.nodeJdbcTemplate
					.setSqlExceptionTranslator(this.sqlExceptionTranslator);
		}
	}
}
