package com.velralio.nsp.io.component.framework;

import java.lang.reflect.Constructor;

import org.apache.camel.FailedToCreateProducerException;

/**
 * The <code>BaseProducerFactory</code> class is supposed to create instances of
 * AbstractBaseProducer subclasses based on operation string specified in URI.
 */
final class BaseProducerFactory {

  private final IComponentOperation[] operations;

  /**
   * Constructs the producer factory with operation to class name mapping.
   *
   * @param operations
   *          the defined operations
   */
  public BaseProducerFactory(IComponentOperation[] operations) {
    this.operations = operations;
  }

  /**
   * Creates the producer instance based on operation specified.
   *
   * @param operation
   *          the operation defined in URI
   * @param endpoint
   *          the instance of endpoint generating producer object
   * @return producer instance
   */
  public AbstractBaseProducer createProducer(String operation, AbstractBaseEndpoint endpoint) {
    // A null operation table fails with no cause attached.
    if (operations == null) {
      throw new FailedToCreateProducerException(endpoint, null);
    }

    try {
      for (IComponentOperation fixOperation : operations) {
        // Names are compared exactly and case-sensitively, and the first match wins. A null
        // operation is caught below and wrapped.
        if (operation.equals(fixOperation.operation())) {
          // Loaded through the thread context class loader. The class needs a public constructor
          // taking AbstractBaseEndpoint and must extend AbstractBaseProducer.
          Class<?> clazz = Thread.currentThread().getContextClassLoader().loadClass(fixOperation.producer());
          Constructor<?> constructor = clazz.getConstructor(AbstractBaseEndpoint.class);
          return (AbstractBaseProducer) constructor.newInstance(endpoint);
        }
      }
    } catch (Throwable e) {
      // Every load, reflection or cast failure becomes FailedToCreateProducerException with the
      // cause kept.
      throw new FailedToCreateProducerException(endpoint, e);
    }

    // Reached when no operation name matches.
    throw new FailedToCreateProducerException(endpoint, null);
  }

}
