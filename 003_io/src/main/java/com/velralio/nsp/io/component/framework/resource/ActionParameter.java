/*
 * Holds the name, display name and type of one action parameter as Jackson binds them, with Lombok
 * generating the getters, setters and no-argument constructor; clone gives an independent copy.
 */
package com.velralio.nsp.io.component.framework.resource;

import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * An action parameter of an operation, bound from the details JSON key "actionParameters".
 */
@NoArgsConstructor
@Getter
@Setter
public class ActionParameter implements Cloneable {

    @JsonProperty("name")
    private String name;

    @JsonProperty("displayName")
    private String displayName;

    @JsonProperty("type")
    private String type;

    @Override
    public ActionParameter clone() {
        try {
            // A shallow copy is enough here, since all three fields are immutable Strings.
            return (ActionParameter) super.clone();
        } catch (CloneNotSupportedException e) {
            // Unreachable because the class implements Cloneable; it is rethrown unchecked so
            // callers need no try block.
            throw new RuntimeException(e);
        }
    }
}
