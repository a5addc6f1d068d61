package com.velralio.nsp.io.component.framework;

import org.apache.camel.Endpoint;
import org.apache.camel.Processor;
import org.apache.camel.impl.DefaultConsumer;

/**
 * Represents base class for all component consumers.
 * <p/>
 * A consumer does not <b>poll</b> for information, but instead waits until information is provided. For example, a
 * message is delivered that will cause a route to start.
 * 
 */
public abstract class AbstractBaseConsumer extends DefaultConsumer {
    /***
     * Creates a new component default consumer instance.
     * 
     * @param endpoint
     *            component endpoint of current consumer.
     * @param processor
     *            processor that will process the component operation.
     */
    public AbstractBaseConsumer(Endpoint endpoint, Processor processor) {
        // Endpoint and processor pass straight to DefaultConsumer. This class adds no state, so
        // subclasses decide only how incoming messages reach the processor.
        super(endpoint, processor);
    }
}
