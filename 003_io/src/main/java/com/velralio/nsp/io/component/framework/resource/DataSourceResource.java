package com.velralio.nsp.io.component.framework.resource;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonInclude.Include;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;
import java.util.Map;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * One page of a data source, as a get-data-source operation returns it: the records from offset,
 * at most limit of them, and the total count when the source knows it.
 */
@NoArgsConstructor
@Getter
@Setter
public class DataSourceResource {

    @JsonProperty("data")
    private List<Map<String, Object>> data;

    @JsonInclude(value = Include.NON_NULL)
    @JsonProperty("total")
    private Integer total;
}
