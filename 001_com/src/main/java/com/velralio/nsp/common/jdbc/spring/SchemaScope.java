/*
 * Runs a unit of work under a given schema name set through DataSourceSelectorUtils, then puts the
 * previous name back. A subclass implements doExecute and may store a value with setResult.
 * Because execute returns the same object, a caller can chain the two calls, as in
 * scope.execute("s1").getResult().
 */
package com.velralio.nsp.common.jdbc.spring;

import java.sql.SQLException;

public abstract class SchemaScope {
    private Object result = null;

    public SchemaScope execute(String schemaName) {
        String currentSchemaName = DataSourceSelectorUtils.getSchemaName();
        try {
            // A null schemaName leaves the current schema name in effect for doExecute.
            if (schemaName != null) {
                DataSourceSelectorUtils.setSchemaName(schemaName);
            }
            doExecute();
        } catch (SQLException e) {
            // Only SQLException is wrapped; a RuntimeException from doExecute passes through
            // unchanged.
            throw new RuntimeException(e);
        } finally {
            // This runs even when doExecute throws, so the scope's schema name never stays in
            // effect after execute returns.
            DataSourceSelectorUtils.setSchemaName(currentSchemaName);
        }
        return this;
    }

    protected abstract void doExecute() throws SQLException;

    protected void setResult(Object result) {
        this.result = result;
    }

    @SuppressWarnings("unchecked")
    public <T> T getResult() {
        return (T) result;
    }
}
