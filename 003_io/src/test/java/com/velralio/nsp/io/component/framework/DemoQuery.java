package com.velralio.nsp.io.component.framework;

import com.velralio.nsp.io.component.annotation.Attribute;

/**
 * Parameter class of the demo component, described through its Attribute annotations.
 */
public class DemoQuery {

    @Attribute(displayName = "$query.keyword", description = "$query.hint")
    private String keyword;

    @Attribute(displayName = "$query.max", defaultValue = "10")
    private int max;
}
