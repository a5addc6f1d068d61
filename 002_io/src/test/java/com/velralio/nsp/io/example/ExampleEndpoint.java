/*
 * Producer-only endpoint for the example component; all operation handling is left to
 * AbstractBaseEndpoint.
 */
package com.velralio.nsp.io.example;

import com.velralio.nsp.io.component.framework.AbstractBaseEndpoint;

import java.util.Map;

import org.apache.camel.Component;
import org.apache.camel.Consumer;
import org.apache.camel.Processor;

/**
 * 例のエンドポイント。オペレーション名はURIの残り部分("example:greet"の"greet")。
 */
public class ExampleEndpoint extends AbstractBaseEndpoint {

    public ExampleEndpoint(String uri, Component component, String operation, Map<String, Object> params) {
        super(uri, component, operation, params);
    }

    @Override
    public Consumer createConsumer(Processor processor) {
        // Consuming is not supported, so a route that starts from an example URI fails when its
        // consumer is created.
        throw new UnsupportedOperationException("example has no consumer");
    }
}
