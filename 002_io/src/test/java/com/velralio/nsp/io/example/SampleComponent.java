package com.velralio.nsp.io.example;

import com.velralio.nsp.io.component.framework.AbstractBaseComponent;
import com.velralio.nsp.io.component.framework.AbstractProxyAuthEndpoint;
import com.velralio.nsp.io.component.framework.ComponentOperation;
import com.velralio.nsp.io.component.framework.OperationParameter;
import com.velralio.nsp.io.util.nsp.auth.ProxyInfo;

import java.util.Arrays;
import java.util.Map;

import org.apache.camel.Component;
import org.apache.camel.Consumer;
import org.apache.camel.Endpoint;
import org.apache.camel.Processor;

/**
 * The component of the tests beside the example: scheme "sample", described by
 * details/sample/sample.json, one producer of SampleProducers per operation.
 */
public class SampleComponent extends AbstractBaseComponent {

    /**
     * @return the operation as a test passes it to init, with the parameter types the job's
     *         parameters are converted to
     */
    public static ComponentOperation operation(String name, OperationParameter... parameters) {
        return new ComponentOperation(name, null, Arrays.asList(parameters));
    }

    @Override
    public String getName() {
        return "sample";
    }

    @Override
    protected Endpoint createEndpoint(String uri, String remaining, Map<String, Object> parameters) {
        return new SampleEndpoint(uri, this, remaining, parameters);
    }

    /** Endpoint with proxy authentication, as get-token and save-credential need. */
    public static class SampleEndpoint extends AbstractProxyAuthEndpoint {

        public SampleEndpoint(String uri, Component component, String operation, Map<String, Object> params) {
            super(uri, component, operation, params);
        }

        @Override
        protected ProxyInfo loadCredential(ProxyInfo proxyInfo) {
            return proxyInfo;
        }

        @Override
        public Consumer createConsumer(Processor processor) {
            throw new UnsupportedOperationException();
        }
    }
}
