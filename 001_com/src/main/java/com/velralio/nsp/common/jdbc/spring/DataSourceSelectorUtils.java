/*
 * Keeps the routing state for each thread in its own static ThreadLocal: the data source selector,
 * the selection-fail handler, the selector arguments and a schema name. DataSourceScope saves all
 * four, sets its own and restores the saved values in a finally block, so values set through it
 * last only for that scope's call. Values set here directly stay on the thread until they are
 * replaced or cleared.
 */
package com.velralio.nsp.common.jdbc.spring;

/**
 *
 * データベース接続情報セレクタユーティリティ
 *
 */
public class DataSourceSelectorUtils {

    private static ThreadLocal<DataSourceSelector> threadLocalDataSourceSelector = null;

    private static ThreadLocal<DataSourceSelectionFailHandler> threadLocalHandler = null;

    private static ThreadLocal<Object[]> threadLocalArgs = null;

    private static ThreadLocal<String> threadLocalSchemaName = null;

    static {
        initialize();
    }

    private static void initialize() {
        // Only the selector has an initial value. A thread that reads it before any set, or after
        // clear, gets a new DefaultDataSourceSelector of its own. The handler, args and schema
        // name read as null in that case.
        threadLocalDataSourceSelector = new ThreadLocal<DataSourceSelector>() {
            @Override
            protected DataSourceSelector initialValue() {
                return new DefaultDataSourceSelector();
            }
        };
        threadLocalHandler = new ThreadLocal<DataSourceSelectionFailHandler>();
        threadLocalArgs = new ThreadLocal<Object[]>();
        threadLocalSchemaName = new ThreadLocal<String>();

    }

    /**
     * Leaves the handler ThreadLocal untouched, so a handler set by an earlier three-argument call
     * stays in force alongside the new selector.
     */
    public static void set(DataSourceSelector dataSourceSelector, Object... args) {
        threadLocalDataSourceSelector.set(dataSourceSelector);
        threadLocalArgs.set(args);
    }

    public static void set(DataSourceSelector dataSourceSelector, DataSourceSelectionFailHandler handler, Object... args) {
        threadLocalDataSourceSelector.set(dataSourceSelector);
        threadLocalHandler.set(handler);
        threadLocalArgs.set(args);
    }

    /**
     *
     * [概  要] 　：スキーマ名を設定します。<br>
     * @param schemaName スキーマ名
     */
    public static void setSchemaName(String schemaName) {
        threadLocalSchemaName.set(schemaName);
    }

    /**
     *
     * [概  要] 　：データベース接続情報セレクタの取得<br>
     * @return DataSourceSelector データベース接続情報セレクタ<br>
     */
    public static DataSourceSelector getDataSourceSelector() {
        return threadLocalDataSourceSelector.get();
    }

    /**
     *
     * [概  要] 　：引数の取得<br>
     * @return Object[] 引数<br>
     */
    public static Object[] getArgs() {
        return threadLocalArgs.get();
    }

    /**
     *
     * [概  要] 　：データベース接続情報セレクション失敗時ハンドラの取得<br>
     * @return DataSourceSelectionFailHandler データベース接続情報セレクション失敗時ハンドラ<br>
     */
    public static DataSourceSelectionFailHandler getDataSourceSelectionFailHandler() {
        return threadLocalHandler.get();
    }

    /**
     *
     * [概  要] 　：スキーマ名を取得します。<br>
     * @return String スキーマ名
     */
    public static String getSchemaName() {
        return threadLocalSchemaName.get();
    }

    /**
     *
     * [概  要] 　：ユーティリティの初期化<br>
     */
    public static void init() {
        // 初期化
        clear();
    }

    /**
     * Uses remove rather than set(null), so the next selector read creates a default again while
     * the other three return null.
     */
    public static void clear() {
        threadLocalDataSourceSelector.remove();
        threadLocalHandler.remove();
        threadLocalArgs.remove();
        threadLocalSchemaName.remove();
    }

}
