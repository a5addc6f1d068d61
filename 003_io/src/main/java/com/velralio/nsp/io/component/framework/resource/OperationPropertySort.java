/*
 * Holds a label and an order string for one sort setting of a property, with no check on their
 * values.
 */
package com.velralio.nsp.io.component.framework.resource;

public class OperationPropertySort implements Cloneable{
    private String label;
    private String order;

    @Override
    public OperationPropertySort clone() {
        try {
            // Both fields are immutable Strings, so the shallow copy from super.clone is fully
            // independent of the original.
            final OperationPropertySort clone = (OperationPropertySort) super.clone();
            return clone;
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException(e);
        }
    }

    public String getLabel() {
        return label;
    }

    public String getOrder() {
        return this.order;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setOrder(String order) {
        this.order = order;
    }
}
