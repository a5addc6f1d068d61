/*
 * Validation limits for a metadata value: numeric bounds, length bounds and a regular expression.
 * Each limit is left out of the JSON when null, so only the limits that are set appear.
 */
package com.velralio.nsp.io.component.framework.resource;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonInclude.Include;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@NoArgsConstructor
public class MetadataValidation implements Cloneable {

    @JsonInclude(value = Include.NON_NULL)
    private Number maximum;

    @JsonInclude(value = Include.NON_NULL)
    private Number minimum;

    @JsonInclude(value = Include.NON_NULL)
    private Number maxLength;

    @JsonInclude(value = Include.NON_NULL)
    private Number minLength;

    @JsonInclude(value = Include.NON_NULL)
    private String regexp;

    @Override
    public MetadataValidation clone() {
        // Field copy. CloneNotSupportedException and any other exception are rethrown as
        // RuntimeException.
        try {
            return (MetadataValidation) super.clone();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
