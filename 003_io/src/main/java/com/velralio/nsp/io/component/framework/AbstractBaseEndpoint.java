package com.velralio.nsp.io.component.framework;

import com.velralio.nsp.io.component.framework.resource.ComponentInfo;
import com.velralio.nsp.io.component.framework.resource.ComponentInfoWrapper;
import com.velralio.nsp.io.component.framework.resource.OperationParameterInfo;
import com.velralio.nsp.io.util.exception.InternalSystemErrorException;
import com.velralio.nsp.io.util.nsp.auth.AuthHeader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import org.apache.camel.Component;
import org.apache.camel.Producer;
import org.apache.camel.impl.DefaultEndpoint;
import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * A service component endpoint represents the service locator of current component for a service/operation.
 * <p/>
 * A endpoint will create the producer for message producing in route when the route is executing.
 * 
 */
public abstract class AbstractBaseEndpoint extends DefaultEndpoint {

    /**
     * Operation parameters.
     */
    private final Map<String, Object> params;

    /**
     * Operation name.
     */
    private final String operation;

    /**
     * Operation details of current component.
     */
    private final IComponentOperation[] operationDetails;

    /***
     * Service provider key.
     */
    private final String serviceKey;

    /***
     * Scheme of current component.
     */
    private final String scheme;

    /**
     * Factory for producer creation.
     */
    private final BaseProducerFactory factory;

    /**
     * Current component instance.
     */
    private final AbstractBaseComponent component;

    /**
     * Creates an instance of AbstractBaseEndpoint with given parameters,which resolves the operation details from the
     * component.
     * 
     * @param uri
     *            the URI of the endpoint calls this constructor.
     * @param component
     *            the component which calls this constructor.
     * @param operation
     *            the operation of endpoint resource.
     * @param params
     *            the parameters defined in endpoint URI.
     */
    public AbstractBaseEndpoint(String uri, Component component, String operation, Map<String, Object> params) { // NOSONAR
        super(uri, component);

        this.operation = operation;

        // The endpoint keeps its own copy of the URI parameters, and the caller's map is left
        // empty. Later changes to that map never reach this endpoint.
        this.params = new HashMap<>(params);
        params.clear();
        // Only AbstractBaseComponent subclasses are accepted. Any other component fails
        // construction with "Unknown component class."
        if (component instanceof AbstractBaseComponent) {
            this.component = AbstractBaseComponent.class.cast(component);

            // Scheme, service key and operations are always read from the English definition,
            // whatever locale callers use later.
            ComponentInfo componentInfo = getComponentInfo(Locale.ENGLISH);
            if (Objects.nonNull(componentInfo)) {
                this.scheme = componentInfo.getScheme();
                // The key is stored in lower case. A missing provider id gives an empty key, not
                // null, so getServiceKey falls back to the operations.
                this.serviceKey = Objects.nonNull(componentInfo.getServiceProviderId())
                        ? componentInfo.getServiceProviderId().toLowerCase() : "";

                List<IComponentOperation> operations = new ArrayList<>();
                // Single-element arrays act as mutable counters inside the lambdas. They track the
                // zero-based operation, parameter and input-type positions reported in the error
                // message.
                final int[] idx = new int[1];
                // The "folder_browse" and "file_browse" input types are allowed only when the
                // component defines at least one "_getEntryList" operation. Otherwise construction
                // fails at the first offending entry, reported for example as
                // operations[2].parameters[0].additionalInputType[1].
                final long getEntryListCount = componentInfo.getOperations().stream()
                        .filter(op -> "_getEntryList".equals(op.getName())).count();
                componentInfo.getOperations().forEach(o -> {
                    List<OperationParameterInfo> operationParams = o.getParameters();
                    if (Objects.nonNull(operationParams)) {
                        final int[] idx1 = new int[1];
                        operationParams.forEach(param -> {
                            if (Objects.nonNull(param.getAdditionalInputType())) {
                                final int[] idx2 = new int[1];
                                param.getAdditionalInputType().forEach(inputType -> {
                                    if (getEntryListCount == 0
                                            && ("folder_browse".equals(inputType) || "file_browse".equals(inputType))) {
                                        throw new InternalSystemErrorException("operations[" + idx[0]
                                                + "].parameters[" + idx1[0] + "].additionalInputType[" + idx2[0]
                                                + "].inputType is invalid.[" + inputType + "]");
                                    }

                                    idx2[0]++;
                                });
                            }
                            idx1[0]++;
                        });

                    }

                    // A null parameter list becomes an empty list. The provider id comes from the
                    // component, not from the operation.
                    ComponentOperation ope = new ComponentOperation(o.getName(), o.getProducerClassName(),
                            Objects.nonNull(operationParams) ? o.getParameters().stream()
                                    .map(p -> this.toOperationParameter(p)).collect(Collectors.toList())
                                    : Arrays.asList(new OperationParameter[] {}),
                            componentInfo.getServiceProviderId(), o.getOauthScopes(), o.getExecEnv(),
                            o.getUseCookie());
                    operations.add(ope);
                    // Each counter is incremented after its element is checked, so an index names
                    // the element that failed.
                    idx[0]++;
                });
                // The order of operations follows the component definition, and
                // getFixOperations()[0] relies on that order.
                this.operationDetails = IComponentOperation[].class
                        .cast(operations.toArray(new ComponentOperation[] {}));
            } else {
                // Without component info, scheme, service key and operations are all null, and the
                // factory receives null operations.
                this.scheme = null;
                this.operationDetails = null;
                this.serviceKey = null;
            }
            // This must run after operationDetails is assigned, because getFixOperations reads
            // that field.
            this.factory = new BaseProducerFactory(getFixOperations());
        } else {
            throw new InternalSystemErrorException("Unknown component class.");
        }
    }

    /**
     * Convert OperationParameterInfo to OperationParameter.
     * 
     * @param paramInfo
     *            OperationParameterInfo = {@link OperationParameterInfo}
     * @return the converted operation parameter.
     * 
     */
    private OperationParameter toOperationParameter(OperationParameterInfo paramInfo) {
        return new OperationParameter(paramInfo);
    }

    /**
     * Return the operation name of the endpoint.
     * 
     * @return the operation name of the endpoint.
     */
    protected final String getOperation() {
        return operation;
    }

    /**
     * Return the parameters defined in endpoint URI.
     * 
     * @return the parameters defined in endpoint URI.
     */
    protected final Map<String, Object> getParameters() {
        return params;
    }

    /**
     * Return the service provider id.
     * 
     * @return the service provider id.
     */
    protected final String getServiceKey() {
        // An empty or null stored key falls back to the first operation's provider id, in lower
        // case. With no operations the result is an empty string.
        return StringUtils.isNotEmpty(serviceKey) ? serviceKey
                : ArrayUtils.isNotEmpty(getFixOperations()) ? StringUtils.defaultString(StringUtils.lowerCase(
                        getFixOperations()[0].getServiceProviderId())) : "";
    }

    /***
     * Return the scheme of current component.
     * 
     * @return the scheme of current component.
     */
    protected String getScheme() {
        return scheme;
    }

    /***
     * Return the component name.
     * 
     * @return current component name
     */
    protected String getComponentName() {
        return component.getName();
    }

    /***
     * Return the component information / definition of current component.
     * 
     * @param locale
     *            locale for the component data to reflect.
     * @return the component information / definition of current component.
     */
    protected final ComponentInfo getComponentInfo(Locale locale) {
        // Returns null when no wrapper is registered under this component's name.
        ComponentInfoWrapper wrapper = component.getComponentInfoWrapper(getComponentName());
        if (Objects.isNull(wrapper)) {
            return null;
        }
        return wrapper.getComponentInfo(locale);
    }

    /**
     * Return the defined operations of current component.
     * 
     * @return the defined operations of current component.
     */
    protected IComponentOperation[] getFixOperations() {
        return operationDetails;
    }

    /**
     * Return the defined operation detail of current component with given operation name.
     * 
     * @param operationName
     *            the operation name to get details.
     * @return description of the operation.
     */
    protected final IComponentOperation getFixOperation(String operationName) {
        // The first operation whose name matches wins. The result is null when nothing matches or
        // there are no operations.
        if (operationDetails != null) {
            for (IComponentOperation operation : operationDetails) {
                if (StringUtils.equals(operation.operation(), operationName)) {
                    return operation;
                }
            }
        }
        return null;
    }

    /**
     * Validate whether the credential already saved or not.
     * 
     * @param componentName
     *            name of component.
     * @param header
     *            authorization header
     * @return true if the credential already saved.
     */
    protected boolean isCredentialSaved(String componentName, AuthHeader header) {
        // The base version always reports false. Subclasses override it to check their own
        // credential storage.
        return false;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final boolean isSingleton() {
        return false;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final Producer createProducer() throws Exception {
        // The operation name taken from the URI selects which producer the factory builds.
        return factory.createProducer(operation, this);
    }

}
