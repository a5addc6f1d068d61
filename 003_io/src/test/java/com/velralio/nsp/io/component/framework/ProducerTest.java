/*
 * Runs the demo component's getDataSource operation through an endpoint's producer on a plain
 * Camel context. It checks that one producer can process more than one exchange with the same
 * parameters. Each exchange carries an empty IOBody, and the result is read from the "IOResult"
 * header.
 */
package com.velralio.nsp.io.component.framework;

import static org.junit.Assert.assertEquals;

import com.velralio.nsp.io.component.IOBody;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.camel.Exchange;
import org.apache.camel.Producer;
import org.apache.camel.impl.DefaultCamelContext;
import org.apache.camel.impl.DefaultExchange;
import org.junit.Test;

/**
 * Operations of the demo component run through its endpoint and producers.
 */
public class ProducerTest {

    private final DefaultCamelContext context = new DefaultCamelContext();
    private final DemoComponent component = new DemoComponent();

    {
        // Instance initializer: it sets the context before any test method uses the component or
        // its endpoints.
        component.setCamelContext(context);
    }

    @Test
    public void dataSourceEndpointServesMoreThanOneExchange() throws Exception {
        Map<String, Object> params = new HashMap<>();
        params.put("limit", 2);
        params.put("offset", 4);
        params.put("filter", "x");
        Producer producer = new DemoComponent.DemoEndpoint("demo:getDataSource", component, "getDataSource", params)
                .createProducer();
        // Two rounds: the second shows that the first exchange does not use up or alter the
        // endpoint's parameters.
        for (int i = 0; i < 2; i++) {
            // The header holds a map whose "data" list has one record. The record's keys print
            // sorted, matching DemoDataSourceProducer, which copies the option into a TreeMap and
            // adds limit and offset.
            Map<?, ?> record = (Map<?, ?>) ((List<?>) ((Map<?, ?>) run(producer).getIn().getHeader("IOResult")).get("data")).get(0);
            assertEquals("{filter=x, limit=2, offset=4}", record.toString());
        }
    }

    private Exchange run(Producer producer) throws Exception {
        Exchange exchange = new DefaultExchange(context);
        // The producer gets an empty IOBody as its input.
        exchange.getIn().setBody(new IOBody());
        producer.process(exchange);
        return exchange;
    }
}
