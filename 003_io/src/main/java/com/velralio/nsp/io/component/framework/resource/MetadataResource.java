/*
 * Holds a list of MetadataInfo, and clone gives the copy a new list made of each element's clone.
 */
package com.velralio.nsp.io.component.framework.resource;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@NoArgsConstructor
public class MetadataResource implements Cloneable {

    private List<MetadataInfo> metadata;

    @Override
    public MetadataResource clone() {
        try {
            MetadataResource copy = (MetadataResource) super.clone();
            // A null list stays null. Otherwise the new list is presized and filled in the
            // original order.
            if (metadata != null) {
                copy.setMetadata(new ArrayList<>(metadata.size()));
                metadata.forEach(info -> copy.metadata.add(info.clone()));
            }
            return copy;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
