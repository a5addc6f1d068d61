/*
 * A minimal IComponentOperation for tests. It carries only the operation name given at
 * construction and declares no producer and no parameters.
 */
package com.velralio.nsp.io.component;

import com.velralio.nsp.io.component.framework.IComponentOperation;
import com.velralio.nsp.io.component.framework.OperationParameter;

import java.util.Collections;
import java.util.List;

public class TestOperation implements IComponentOperation {

    private final String operation;

    public TestOperation(String operation) {
        // The name is kept as given and returned unchanged by operation().
        this.operation = operation;
    }

    public String operation() {
        return operation;
    }

    public String producer() {
        // No producer is declared, so null is returned.
        return null;
    }

    @Override
    public List<OperationParameter> parameters() {
        // No parameter is declared.
        return Collections.emptyList();
    }
}
