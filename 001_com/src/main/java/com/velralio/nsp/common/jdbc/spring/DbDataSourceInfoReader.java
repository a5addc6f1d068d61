/*
 * Loads data source entries by running SQL against a list of data sources, each wrapped in its own
 * NodeJdbcTemplate. Reads try the templates in list order and return the first that succeeds,
 * logging each failure. Writes such as create, drop and insert run on every template and only log
 * failures. Each SQL id is turned into a path under a folder named after the runtime class, and
 * that path is also put in the logging MDC.
 */
package com.velralio.nsp.common.jdbc.spring;

import com.velralio.nsp.common.util.CommonUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.MDC;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 *
 * データベース接続情報読込<br>
 *
 */
public class DbDataSourceInfoReader extends AbstractDataSourceInfoReader{

    /** ロガー */
    protected static final Logger logger  = LoggerFactory.getLogger(DbDataSourceInfoReader.class);


    /**
     * Holds the list as passed in, without copying; the templates are built from it in the same
     * order.
     */
    private List<DataSource> dataSources;
    /**
     * Built by setDataSources; the no-argument constructor leaves it null, so setDataSources must
     * run before any query.
     */
    private List<NodeJdbcTemplate> nodeJdbcTemplates;

    /**
     *
     * [概  要] 　：コンストラクタ<br>
     */
    public DbDataSourceInfoReader() {
        dataSources = new ArrayList<DataSource>();
    }


    /**
     *
     * [概  要] 　：コンストラクタ<br>
     * @param dataSources データソース
     */
    public DbDataSourceInfoReader(List<DataSource> dataSources) {
        setDataSources(dataSources);
    }


    public DbDataSourceInfoReader(DataSource... dataSources) {
        setDataSources(dataSources);
    }


    @Override
    public Map<String, DataSourceInfo> readAll() {
        List<DataSourceInfo> result = selectAll();
        return toMap(result);
    }


    /**
     * Fail-over read: the first template whose query does not throw a RuntimeException supplies
     * the result, even an empty one. For example, with three data sources where the first is down,
     * its exception is logged and the second one's rows are returned without touching the third.
     * An empty template list, or a failure on every template, ends in the exception below.
     */
    private List<DataSourceInfo> selectAll() {
        List<DataSourceInfo> result = null;
        ParameterContext parameterContext = getParameterContext();
        for(NodeJdbcTemplate nodeJdbcTemplate : nodeJdbcTemplates) {
            try {
                result = nodeJdbcTemplate.query(getSqlPath("selectAll"), DataSourceInfo.class, parameterContext);
                // 成功時は結果を返す
                return result;
            } catch (RuntimeException e) {
                logger.warn(e.toString(), e);
            }
        }
        throw new RuntimeException("All DataSource access fail.");
    }


    /**
     * Runs the create SQL on every data source. A failure on one is logged and the loop goes on,
     * so the caller gets no sign of which ones succeeded.
     */
    protected void create() {
        for(NodeJdbcTemplate nodeJdbcTemplate : nodeJdbcTemplates) {
            try {
                nodeJdbcTemplate.update(getSqlPath("create"));
            } catch (RuntimeException e) {
                logger.warn(e.toString(), e);
            }
        }
    }


    protected void drop() {
        for(NodeJdbcTemplate nodeJdbcTemplate : nodeJdbcTemplates) {
            try {
                nodeJdbcTemplate.update(getSqlPath("drop"));
            } catch (RuntimeException e) {
                logger.warn(e.toString(), e);
            }
        }
    }


    /**
     * Writes the entry to every data source, passing it as the SQL parameter object; as with
     * create, failures are only logged.
     */
    protected void insert(DataSourceInfo dataSourceInfo) {
        for(NodeJdbcTemplate nodeJdbcTemplate : nodeJdbcTemplates) {
            try {
                nodeJdbcTemplate.update(getSqlPath("insert"), dataSourceInfo);
            } catch (RuntimeException e) {
                logger.warn(e.toString(), e);
            }
        }
    }



    /**
     * Looks up one entry by name, using the same first-success order as selectAll. When called
     * through Spring's transaction proxy, the annotation suspends any current transaction, so this
     * read runs outside the caller's transaction.
     */
    @Override
    @Transactional(propagation=Propagation.NOT_SUPPORTED, readOnly=true)
    public DataSourceInfo read(String name) {
        ParameterContext parameterContext = getParameterContext("name", name);
        for(NodeJdbcTemplate nodeJdbcTemplate : nodeJdbcTemplates) {
            try {
                DataSourceInfo result = nodeJdbcTemplate.queryForObject(getSqlPath("selectByName"), DataSourceInfo.class, parameterContext);
                return result;
            } catch (RuntimeException e) {
                logger.warn(e.toString(), e);
            }
        }
        throw new RuntimeException("All DataSource access failed.");
    }


    /**
     * Reads every entry again and returns the first one the resulting map yields, or null when
     * there are none. This hits the database on each call.
     */
    @Override
    public DataSourceInfo getDefault() {
        Iterator<Map.Entry<String, DataSourceInfo>> iterator = this.readAll().entrySet().iterator();
        if(iterator.hasNext()) {
            Map.Entry<String, DataSourceInfo> entry = iterator.next();
            return entry.getValue();
        }
        return null;
    }


    /**
     *
     * [概  要] 　：SQLパラメータの設定<br>
     * @param key キー
     * @param value 値
     * @return ParameterContext パラメータコンテキスト<br>
     */
    protected ParameterContext getParameterContext(String key, Object value) {
        // Starts from a new context each call, so parameters never carry over from one query to
        // the next.
        ParameterContext parameterContext = getParameterContext();
        parameterContext.put(key, value);
        return parameterContext;
    }


    /**
     *
     * [概  要] 　：SQLパラメータの作成<br>
     * @return ParameterContext パラメータコンテキスト<br>
     */
    protected ParameterContext getParameterContext() {
        ParameterContext parameterContext = new ParameterContext();
        return parameterContext;
    }

    private String sqlPath = null;
    /**
     *
     * [概  要] 　：SQLファイルのパスを取得します。<br>
     * @param sqlId SQLID
     * @return String SQLファイルのパス<br>
     */
    protected String getSqlPath(String sqlId) {
        // 多重にならないようにするため
        if (sqlPath == null) {
            // Every thread computes the same string, so a repeated build only rewrites an equal
            // value. getClass() makes a subclass use its own package and name, e.g.
            // "com/velralio/nsp/common/jdbc/spring/" + initToLower(simple name) + "/".
            synchronized (this) {
                StringBuilder sqlPathBuilder = new StringBuilder(this.getClass().getPackage().getName().replace(".", "/"));
                // / + 先頭小文字
                sqlPathBuilder.append("/").append(CommonUtils.initToLower(this.getClass().getSimpleName()));
                // 区切り文字
                sqlPathBuilder.append("/");
                sqlPath = sqlPathBuilder.toString();
            }
        }

        String messageId = sqlPath + sqlId;
        // The MDC entry belongs to the current thread and stays set after this call until it is
        // replaced or removed.
        MDC.put("sqlId", messageId);
        return messageId;
    }

    public List<DataSource> getDataSources() {
        return dataSources;
    }


    /**
     * Rebuilds the templates from scratch, one per data source and in list order, which is the
     * order reads try them in. A null list fails at size() with a NullPointerException.
     */
    public void setDataSources(List<DataSource> dataSources) {
        this.dataSources = dataSources;
        nodeJdbcTemplates = new ArrayList<NodeJdbcTemplate>(dataSources.size());
        for(DataSource dataSource :dataSources) {
            NodeJdbcTemplate nodeJdbcTemplate = new NodeJdbcTemplate();
            nodeJdbcTemplate.setDataSource(dataSource);
            nodeJdbcTemplates.add(nodeJdbcTemplate);
        }
    }

    /**
     *
     * [概  要] 　：setDataSources.<br>
     * @param dataSources データソース
     */
    public void setDataSources(DataSource ... dataSources) {
        // Copies the array into a new list, so later changes to the array do not reach this
        // reader.
        List<DataSource> list = new ArrayList<DataSource>();
        for(DataSource dataSource :dataSources) {
            list.add(dataSource);
        }
        setDataSources(list);
    }

}
