/*
 * Tests the sample call operation, which sends the job's text to a Camel route named by the route
 * parameter and returns the reply. The test adds two direct routes to the shared context: one
 * upper-cases its body and the other always throws, which shows how a route failure becomes a
 * component error.
 */
package com.velralio.nsp.io.example;

import static com.velralio.nsp.io.example.SampleComponent.operation;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.velralio.nsp.io.component.ComponentException;
import com.velralio.nsp.io.component.Job;
import com.velralio.nsp.io.component.RouteTestCase;
import com.velralio.nsp.io.component.framework.OperationParameter;

import org.apache.camel.builder.RouteBuilder;
import org.junit.Test;

/**
 * An operation calling another Camel endpoint with executeCamelComponent.
 */
public class CamelCallRouteTest extends RouteTestCase {

    /**
     * Each call builds a fresh job that names the target route and carries the text to send.
     */
    private Job call(String route) {
        Job job = createJob();
        job.addParameter("route", route);
        job.addParameter("text", "hello");
        send(job);
        return job;
    }

    @Test
    public void callsAnotherEndpoint() throws Exception {
        init("sample", operation("call", new OperationParameter("route"), new OperationParameter("text")));
        // Routes are added through the job's exchange context, which is the harness's shared
        // context, so they stay for the rest of the class.
        createJob().getExchange().getContext().addRoutes(new RouteBuilder() {
            @Override
            public void configure() {
                from("direct:upper").process(e -> e.getIn().setBody(e.getIn().getBody(String.class).toUpperCase()));
                from("direct:broken").throwException(new IllegalStateException("broken"));
            }
        });

        Job job = call("upper");
        assertNull(job.getError());
        assertEquals("HELLO", job.getResultData().getText());

        job = call("broken");
        // The route's exception comes back as a ComponentException with code sample.external_error
        // and the original exception as its cause.
        assertEquals("sample.external_error", ((ComponentException) job.getError()).getErrorCode());
        assertEquals("broken", job.getError().getCause().getMessage());
    }
}
