/*
 * A small component for the framework tests, named "demo" to match the resources that describe it.
 * Each endpoint it creates takes the part of the URI after the scheme as its operation name.
 * Endpoints only serve producers; asking one for a consumer throws UnsupportedOperationException.
 */
package com.velralio.nsp.io.component.framework;

import java.util.Map;

import org.apache.camel.Component;
import org.apache.camel.Consumer;
import org.apache.camel.Endpoint;
import org.apache.camel.Processor;

/**
 * The component of the tests, described by src/test/resources/details/demo.
 */
public class DemoComponent extends AbstractBaseComponent {

    @Override
    public String getName() {
        return "demo";
    }

    @Override
    protected Endpoint createEndpoint(String uri, String remaining, Map<String, Object> parameters) {
        // remaining is the operation name; ProducerTest passes "getDataSource" for the URI
        // "demo:getDataSource".
        return new DemoEndpoint(uri, this, remaining, parameters);
    }

    /** Endpoint of the demo component. */
    public static class DemoEndpoint extends AbstractBaseEndpoint {

        public DemoEndpoint(String uri, Component component, String operation, Map<String, Object> params) {
            super(uri, component, operation, params);
        }

        @Override
        public Consumer createConsumer(Processor processor) {
            throw new UnsupportedOperationException();
        }
    }
}
