package com.velralio.nsp.io.component.framework;

import java.util.List;
import java.util.Objects;

/**
 * The <code>ComponentOperation</code> class stands for an operation of component.
 *
 */
public final class ComponentOperation implements IComponentOperation {

  private final String operationName;
  private final String producerName;
  private final List<OperationParameter> parameters;
  private final String serviceProviderId;
  private final List<String> scopes;
  private final String execEnv;
  private final Boolean useCookie;

  /**
   * Constructor.
   *
   * @param operationName the operation name
   * @param producerName the producer name
   * @param parameters the parameters
   */
  public ComponentOperation(String operationName, String producerName, List<OperationParameter> parameters) {
    // Defaults are no service provider id, no scopes, execution environment "cloud" and cookies
    // off.
    this(operationName, producerName, parameters, null, null, "cloud", false);
  }

  /**
   * Constructor.
   *
   * @param operationName the operation name
   * @param producerName the producer name
   * @param parameters the parameters
   * @param serviceProviderId the service provider ID
   * @param scopes the list of scopes
   */
  public ComponentOperation(String operationName, String producerName, List<OperationParameter> parameters,
      String serviceProviderId, List<String> scopes) {
    // Keeps the defaults of "cloud" and cookies off.
    this(operationName, producerName, parameters, serviceProviderId, scopes, "cloud", false);
  }

  /**
   * Constructor.
   *
   * @param operationName the operation name
   * @param producerName the producer name
   * @param parameters the parameters
   * @param serviceProviderId the service provider ID
   * @param scopes the list of scopes
   * @param execEnv the execution environment
   * @param useCookie the useCookie flag
   */
  public ComponentOperation(String operationName, String producerName, List<OperationParameter> parameters,
	      String serviceProviderId, List<String> scopes, String execEnv, Boolean useCookie) {
	    this.operationName = operationName;
	    this.producerName = producerName;
	    this.parameters = parameters;
	    this.serviceProviderId = serviceProviderId;
	    this.scopes = scopes;
	    this.execEnv = execEnv;
	    // useCookie may be null. useCookie() treats null as false.
	    this.useCookie = useCookie;
  }

  @Override
  public String operation() {
    return operationName;
  }

  @Override
  public String producer() {
    return producerName;
  }

  @Override
  public List<OperationParameter> parameters() {
    return parameters;
  }

  @Override
  public String getServiceProviderId() {
    return serviceProviderId;
  }

  @Override
  public List<String> getScopes() {
    return scopes;
  }

  @Override
  public String getExecEnv() {
    return this.execEnv;
  }

  @Override
  public boolean useCookie() {
    // Null-safe, so a null flag returns false instead of throwing on unboxing.
    return (Objects.nonNull(useCookie)) && useCookie;
  }
}
