/*
 * Jackson-mapped description of a component: its identity and service fields, its operations and
 * its proxy settings. The wrapper in the same package parses it from JSON. That wrapper clones it
 * before adding per-locale data, so that a cached instance is not changed.
 */
package com.velralio.nsp.io.component.framework.resource;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonInclude.Include;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@NoArgsConstructor
@Getter
@Setter
public final class ComponentInfo implements Cloneable {

    @JsonProperty("name")
    private String name;

    @JsonProperty("displayName")
    private String displayName;
    
    @JsonProperty("developer")
    private String developer;

    @JsonProperty("serviceName")
    private String serviceName;

    @JsonProperty("scheme")
    private String scheme;

    /**
     * NON_EMPTY leaves this field out of the output when it is null or an empty string.
     */
    @JsonInclude(value = Include.NON_EMPTY)
    @JsonProperty("serviceProviderId")
    private String serviceProviderId;

    /**
     * NON_NULL leaves out only a null description, so an empty one is still written.
     */
    @JsonInclude(value = Include.NON_NULL)
    @JsonProperty("description")
    private String description;

    @JsonProperty("operations")
    private List<OperationInfo> operations;
    
    @JsonProperty("proxy")
    private ProxyParameters proxy;

    @Override
	public ComponentInfo clone() {
        try {
            ComponentInfo result = (ComponentInfo) super.clone();
            // The copy gets its own list holding each operation's clone, and a null list stays
            // null. String fields are shared, as Object.clone leaves them.
            if (this.getOperations() != null) {
                result.setOperations(new ArrayList<>());
                for (OperationInfo ope : this.getOperations().toArray(new OperationInfo[0])) {
                    result.getOperations().add(ope.clone());
                }
            }
            if (this.getProxy() != null) {
                result.setProxy(this.getProxy().clone());
            }
            return result;
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException(e);
        }
    }
}
