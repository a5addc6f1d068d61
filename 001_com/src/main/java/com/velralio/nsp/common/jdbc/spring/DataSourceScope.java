package com.velralio.nsp.common.jdbc.spring;

import java.sql.SQLException;

import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.support.TransactionCallbackWithoutResult;
import org.springframework.transaction.support.TransactionTemplate;

/**
 *
 * データベース接続情報スコープ<br>
 *
 */
public abstract class DataSourceScope {

    /** データベース接続情報セレクタ */
    private final DataSourceSelector selector;
    /** データベース接続情報セレクション失敗時 */
    private final DataSourceSelectionFailHandler handler;
    /** 引数 */
    private final Object[] args;
    /** 結果 */
    private Object result = null;

    /**
     *
     * [概  要] 　：コンストラクタ<br>
     * @param selector データベース接続情報セレクタ
     * @param handler データソース選択失敗ハンドラ
     * @param args 引数
     */
    public DataSourceScope(DataSourceSelector selector, DataSourceSelectionFailHandler handler, Object... args) {
        // Fields are assigned before the null check, but the throw below means no instance ever
        // holds a null selector.
        this.selector = selector;
        this.handler = handler;
        this.args = args;
        if(selector==null) {
            throw new NullPointerException("selector==null");
        }
    }

    /**
     *
     * [概  要] 　：コンストラクタ<br>
     * @param selector データベース接続情報セレクタ
     */
    public DataSourceScope(DataSourceSelector selector) {
        // The cast passes a null array rather than an array holding one null.
        this(selector, null, (Object[])null);
    }

    /**
     *
     * [概  要] 　：結果の設定<br>
     * @param result Object<br>
     */
    protected void setResult(Object result) {
        this.result = result;
    }

    /**
     *
     * [概  要] 　：スコープ内の処理を実行します。<br>
     * @return DataSourceScope<br>
     */
    public DataSourceScope execute() {
        return execute(null, null);
    }

    /**
     *
     * [概  要] 　：スコープ内の処理を実行します。<br>
     * @param transactionTemplate TransactionTemplate<br>
     * @return DataSourceScope<br>
     */
    public DataSourceScope execute(TransactionTemplate transactionTemplate) {
        return execute(transactionTemplate, null);
    }

    /**
     *
     * [概  要] 　：スコープ内の処理を実行します。<br>
     * @param schemaName スキーマ名
     * @return DataSourceScope<br>
     */
    public DataSourceScope execute(String schemaName) {
        return execute(null, schemaName);
    }

    /**
     *
     * [概  要] 　：スコープ内の処理を実行します。<br>
     * @param transactionTemplate トランザクションテンプレート
     * @param schemaName スキーマ名
     * @return DataSourceScope<br>
     */
    public DataSourceScope execute(TransactionTemplate transactionTemplate, String schemaName) {
        // データベース接続情報セレクタ
        DataSourceSelector currentSelector = DataSourceSelectorUtils.getDataSourceSelector();
        // データベース接続情報セレクション失敗時
        DataSourceSelectionFailHandler currentHandler = DataSourceSelectorUtils.getDataSourceSelectionFailHandler();
        // 引数
        Object[] currentArgs = DataSourceSelectorUtils.getArgs();
        // スキーマ名
        String currentSchemaName = DataSourceSelectorUtils.getSchemaName();
        // The thread's previous selector, handler, args and schema were captured above; the
        // finally block puts them back, so nested scopes and thrown exceptions leave the outer
        // selection intact.
        try {
            if (selector != null) {
                DataSourceSelectorUtils.set(selector, handler, args);
            }
            // A null schema name keeps whatever schema the enclosing scope set.
            if (schemaName != null) {
                DataSourceSelectorUtils.setSchemaName(schemaName);
            }
            if (transactionTemplate != null) {
                // SQLException is wrapped as unchecked inside the callback; TransactionTemplate
                // rolls back on a RuntimeException.
                transactionTemplate.execute(new TransactionCallbackWithoutResult() {
                    @Override
                    protected void doInTransactionWithoutResult(TransactionStatus status) {
                        try {
                            doExecute();
                        } catch (SQLException e) {
                            throw new RuntimeException(e);
                        }
                    }
                });
            } else {
                doExecute();
            }
        } catch (SQLException e) {
            // Callers never see a checked exception from execute.
            throw new RuntimeException(e);
        } finally {
            // Null values are restored as they were.
            DataSourceSelectorUtils.set(currentSelector, currentHandler, currentArgs);
            DataSourceSelectorUtils.setSchemaName(currentSchemaName);
        }
        return this;
    }

    /**
     * [概  要] 　：実行<br>
     * @throws SQLException SQL例外
     */
    protected abstract void doExecute() throws SQLException;

    /**
     *
     * [概  要] 　：結果を返す<br>
     * @param <T> ジェネリック
     * @return T 結果<br>
     */
    public <T> T getResult() {
        // Unchecked cast: a wrong T shows up as ClassCastException at the caller; null when
        // doExecute never called setResult.
        return (T)this.result;
    }

}
