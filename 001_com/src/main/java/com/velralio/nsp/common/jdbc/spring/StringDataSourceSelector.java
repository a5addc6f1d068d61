/*
 * Selector that always returns one fixed key, set through the constructor or setKey, whatever the
 * registry and arguments. It returns null if the key was never set, and it reports itself as not
 * cacheable.
 */
package com.velralio.nsp.common.jdbc.spring;

public class StringDataSourceSelector extends AbstractDataSourceSelector {
    private String key = null;

    public StringDataSourceSelector(String key) {
        this.key = key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public StringDataSourceSelector() {
    }

    @Override
    public String select(DataSourceRegistry dataSourceRegistry, Object... args) {
        return key;
    }

    @Override
    public boolean isCachcable() {
        return false;
    }

}
