/*
 * Holds a single ratio value for a property's display.
 */
package com.velralio.nsp.io.component.framework.resource;

public class OperationPropertyDisplay implements Cloneable{

    private Number ratio;

    @Override
    public OperationPropertyDisplay clone() {
        try {
            // The clone shares the ratio reference, which matters only if a mutable Number
            // subclass was stored.
            final OperationPropertyDisplay clone = (OperationPropertyDisplay) super.clone();
            return clone;
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException(e);
        }
    }
    public Number getRatio() {
        return ratio;
    }
    public void setRatio(Number ratio) {
        this.ratio = ratio;
    }
}
