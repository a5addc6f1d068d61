package com.velralio.nsp.io.component.framework.resource;

import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * One entry of a component's error properties: the error key and its message.
 */
@NoArgsConstructor
@Getter
@Setter
public class ErrorMessage {

    @JsonProperty("key")
    private String key;

    @JsonProperty("value")
    private String value;
}
