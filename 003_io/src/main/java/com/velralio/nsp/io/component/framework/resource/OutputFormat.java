package com.velralio.nsp.io.component.framework.resource;

import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * An output format of an operation, bound from the details JSON key "outputFormats".
 */
@NoArgsConstructor
@Getter
@Setter
public class OutputFormat implements Cloneable {

    @JsonProperty("type")
    private String type;

    @JsonProperty("displayName")
    private String displayName;

    /**
     * Shallow copy; both fields are Strings, shared with the original.
     */
    @Override
    public OutputFormat clone() {
        try {
            return (OutputFormat) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException(e);
        }
    }
}
