/*
 * Holds one property entry with a key, a list of sort settings and a display setting. It is used
 * as an element of the nested property lists in OperationInfo.
 */
package com.velralio.nsp.io.component.framework.resource;

import java.util.List;

public class OperationProperty implements Cloneable{
    private String                   key;
    private List<OperationPropertySort>    sort;
    private OperationPropertyDisplay display;

    @Override
    public OperationProperty clone() {
        try {
            // super.clone copies all three references as they are, so a clone shares its sort list
            // and display object with the original, and only the outer object is new.
            final OperationProperty clone = (OperationProperty) super.clone();
            return clone;
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException(e);
        }
    }
    public String getKey() {
        return key;
    }
    public List<OperationPropertySort> getSort() {
        return this.sort;
    }
    public OperationPropertyDisplay getDisplay() {
        return display;
    }
    public void setKey(String key) {
        this.key = key;
    }
    public void setSort(List<OperationPropertySort> sort) {
        this.sort = sort;
    }
    public void setDisplay(OperationPropertyDisplay display) {
        this.display = display;
    }
}
