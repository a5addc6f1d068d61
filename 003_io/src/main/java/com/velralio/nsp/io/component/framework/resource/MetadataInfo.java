package com.velralio.nsp.io.component.framework.resource;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonInclude.Include;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * One metadata item of an external service: its key, type and validation.
 */
@Getter
@Setter
@NoArgsConstructor
public class MetadataInfo implements Cloneable {

    private String key;

    private String type;

    @JsonInclude(value = Include.NON_NULL)
    private MetadataValidation validation;

    /**
     * The validation is cloned too, so the copy can be changed without touching the original.
     */
    @Override
    public MetadataInfo clone() {
        try {
            MetadataInfo copy = (MetadataInfo) super.clone();
            if (validation != null) {
                copy.setValidation(validation.clone());
            }
            return copy;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
