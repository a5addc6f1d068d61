package com.velralio.nsp.common.jdbc.spring;

import com.velralio.nsp.common.util.SimpleBeanUtils;

import java.util.HashMap;

/**
 * The parameters a SQL template is evaluated against (MVEL reads its keys as variables).
 */
public class ParameterContext extends HashMap<String, Object> {

    private static final long serialVersionUID = 1L;

    /** When true, every key counts as present, so a missing one reads as null in MVEL. */
    private boolean allwaysKeyExists = false;

    /** Schema of the "schema." prefix; null falls back to the thread's schema. */
    private String schemaName = null;

    /**
     * Puts the properties of a bean. Null puts nothing.
     */
    public ParameterContext put(Object bean) {
        if (bean != null) {
            putAll(SimpleBeanUtils.toMap(bean));
        }
        return this;
    }

    /**
     * put that returns this, for chaining.
     */
    public ParameterContext p(String key, Object value) {
        put(key, value);
        return this;
    }

    public ParameterContext setAllwaysKeyExists(boolean allwaysKeyExists) {
        this.allwaysKeyExists = allwaysKeyExists;
        return this;
    }

    @Override
    public boolean containsKey(Object key) {
        return allwaysKeyExists || super.containsKey(key);
    }

    public void setSchemaName(String schemaName) {
        this.schemaName = schemaName;
    }

    /**
     * The schema set here, else the entry "schemaName" (MVEL reads that name through this
     * getter), else the one SchemaScope or DataSourceScope set for the thread.
     */
    public String getSchemaName() {
        if (schemaName != null) {
            return schemaName;
        }
        if (super.get("schemaName") != null) {
            return super.get("schemaName").toString();
        }
        return DataSourceSelectorUtils.getSchemaName();
    }
}
