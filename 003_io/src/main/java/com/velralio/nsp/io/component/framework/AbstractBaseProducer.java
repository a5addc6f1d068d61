package com.velralio.nsp.io.component.framework;

import com.velralio.nsp.common.util.CommonUtils;
import com.velralio.nsp.io.component.AuthTokens;
import com.velralio.nsp.io.component.ComponentException;
import com.velralio.nsp.io.component.ComponentExecFailureException;
import com.velralio.nsp.io.component.ComponentInvalidInputException;
import com.velralio.nsp.io.component.IOBody;
import com.velralio.nsp.io.component.framework.resource.ComponentInfo;
import com.velralio.nsp.io.util.exception.HttpExecFailureException;
import com.velralio.nsp.io.util.exception.InternalSystemErrorException;
import com.velralio.nsp.io.util.logger.LogUtils;
import com.velralio.nsp.io.util.nsp.auth.ProxyInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.stream.Collectors;

import org.apache.camel.CamelContext;
import org.apache.camel.Exchange;
import org.apache.camel.Message;
import org.apache.camel.ProducerTemplate;
import org.apache.camel.impl.DefaultExchange;
import org.apache.camel.impl.DefaultProducer;
import org.apache.commons.lang3.StringUtils;

/**
 * Base for producers. process is final and fixes the order: log, run the operation, validate the
 * output, then build the next body and headers. Subclasses supply operate and may override
 * operateMock.
 */
public abstract class AbstractBaseProducer extends DefaultProducer implements IBaseProducer {

	private final AbstractBaseEndpoint endpoint;
	private IOComponentLogger logger;
	private static final String OUT_HEADER_COOKIE = "IOAuthCookie";
	protected static final String IN_HEADER_API_COOKIE_NAME = "APISID";
	private static final String KEY_STATUS_CODE = "statusCode";
	private static final String KEY_RESPONSE_BODY = "respBody";
	private static final String KEY_ONPREMISE = "onpremise";
	private static final String DEFAULT_LOCALE = "en";

	/**
	 * The operation definition for the endpoint.
	 */
	private IComponentOperation componentOperation;

	/**
	 * The map of OperationParameter
	 */
	private Map<String, OperationParameter> operationParameterMap = new HashMap<>();

	/**
	 * Constructor
	 *
	 * @param endpoint the endpoint
	 */
	public AbstractBaseProducer(AbstractBaseEndpoint endpoint) {
		super(endpoint);
		this.endpoint = endpoint;
		this.logger = IOComponentLogger.getLogger(getClass());
		// The operation is resolved only when the endpoint has fixed operations. Otherwise it
		// stays null, the parameter map stays empty, and getParameterWithCheck falls back to
		// unchecked reads.
		if (endpoint.getFixOperations() != null) {
			this.componentOperation = endpoint.getFixOperation(endpoint.getOperation());
		} else {
			this.componentOperation = null;
		}

		// Now create the OperationParameter map.
		if (componentOperation != null) {
			// Keyed by name, so a later parameter with the same name replaces an earlier one.
			componentOperation.parameters().forEach(o -> {
				operationParameterMap.put(o.getName(), o);
			});
		}
	}

	/**
	 *
	 * {@inheritDoc}
	 */
	@Override
	public final void process(Exchange exchange) throws Exception {
		// A missing "_jobId_" header logs as "Job ID=null".
		String messageId = "Job ID=" + getJobId(exchange);
		IComponentOperation operation = getOperation();

		try {
			logger.info(messageId + ", Operation START");
			// Parameters and headers are logged only when debug is enabled, although the parameter
			// line is written at info. Filtered parameters pass through LogUtils.filterParameters
			// first.
			if (logger.isDebugEnabled()) {
				if (operation != null) {
					List<OperationParameter> filterParamList = operation.parameters().stream()
							.filter(e -> e.isFiltered())
							.collect(Collectors.toList());
					logger.info(messageId + ", Parameters: " + LogUtils.filterParameters(endpoint.getParameters(), filterParamList).toString());
				}
				logger.debug(messageId + ", Message HEADERS: ");
				logger.debug(messageId + ", " + exchange.getIn().getHeaders().toString());
			}

			final Message msg = exchange.getIn();
			final IOBody inputBody = getBody(msg);
			final OperationInput input = new OperationInput(inputBody, msg.getHeaders(), exchange.getProperties());

			final String execEnv = (String) msg.getHeader("_execEnv_");

			final OperationOutput result;
			// A "_execEnv_" header equal to "onpremise" selects operateMock instead of operate.
			// StringUtils.equals treats a missing header as no match.
			if (StringUtils.equals(KEY_ONPREMISE, execEnv)) {
				result = operateMock(input);
			} else {
				result = operate(input);
			}

			// Runs before the message is touched, so a null or failed result leaves the inbound
			// body and headers unchanged.
			checkOutput(result);

			final IOBody outputBody;
			// clearFiles wins over any body elements the result carries. An empty result carries
			// the input body forward. Otherwise the output holds only the result's elements.
			if (result.isClearFiles()) {
				outputBody = createNextBody();
			} else if (result.isBodyEmpty()) {
				outputBody = createNextBody(inputBody);
			} else {
				outputBody = createNextBody();

				// add body elements.
				outputBody.addElementAll(result.getBodyElements());
			}

			outputBody.setResult(result.getResult());
			msg.setBody(outputBody);
			// Result headers overwrite inbound headers with the same name.
			msg.getHeaders().putAll(result.getHeaders());
			
			// IOResult is written on every run, null included, so a value left by an earlier step
			// never survives.
			if (result.getResult() == null) {
				msg.getHeaders().put("IOResult", null);
			} else {
				msg.getHeaders().put("IOResult", result.getResult().getData());
			}

			logger.info(messageId + " ,Operation SUCCEED");

		} catch (ComponentException e) {
			logger.error(messageId + " ,Component Exception Occurred: ");
			if (e.getOptions() != null) {
				logger.error(messageId + " ,Error OPTIONS: " + e.getOptions().toString());
			}
			logger.error(messageId, e);
			throw e;
		} catch (Throwable e) {
			logger.error(messageId + " ,Exception Occurred: ", e);
			throw new ComponentExecFailureException(createSystemErrorCode(), e);
		}
	}

	/**
	 * Whether specified parameter is contained or not.
	 *
	 * @param key the key of parameter
	 * @return true if key exists. <br>
	 *         false if key not exists.
	 */
	protected final boolean containsParameter(final String key) {
		return endpoint.getParameters().containsKey(key);
	}

	protected ErrorCode createErrorCode(String errorStr) {
		return new ErrorCode(endpoint.getScheme(), errorStr);
	}

	private final ErrorCode toErrorCode(final IComponentErrorCode errorCode) {
		return new ErrorCode(endpoint.getScheme(), errorCode);
	}
	
	/* Create Methods for Component Exception Class*/
	
	/**
	 * Creates instance of Component Exception Instance.
	 *
	 * @param errorCode the error code
	 * @param options the options used in error message
	 * @param cause the cause
	 * @return the component exception
	 */
	protected final ComponentException createException(final IComponentErrorCode errorCode, final Map<String, Object> options,
			final Throwable cause) {
		return createExceptionFactory(errorCode).addOptions(options).setCause(cause).build();
	}

	/**
	 * Creates instance of Component Exception Instance.
	 *
	 * @param errorCode the error code
	 * @param cause the cause
	 * @return the component exception
	 */
	protected final ComponentException createException(final IComponentErrorCode errorCode, final Throwable cause) {
		// Options are attached only for an HTTP failure with a non-empty response body. They then
		// carry its status code and body under "statusCode" and "respBody".
		Map<String, Object> option = null;
		if (cause instanceof HttpExecFailureException) {
			final HttpExecFailureException httpError = HttpExecFailureException.class.cast(cause);
			if (StringUtils.isNotEmpty(httpError.getResponseBody())) {
				option = new HashMap<>();
				option.put(KEY_STATUS_CODE, httpError.getStatusCode());
				option.put(KEY_RESPONSE_BODY, httpError.getResponseBody());
			}
		}

		return createException(errorCode, option, cause);
	}

	/**
	 * Creates instance of Component Exception Instance.
	 *
	 * @param errorCode the error code
	 * @return the component exception
	 */
	protected final ComponentException createException(final IComponentErrorCode errorCode) {
		return createException(errorCode, null);
	}
	
	/**
	 * Creates instance of Invalid Params Exception Instance.
	 *
	 * @param paramName the parameter name that is invalidated.
	 * @param options the options used in error message
	 * @param cause the cause
	 * @return the component exception
	 */
	protected final ComponentException createInvalidParamsException(final String paramName,
			Map<String, Object> options, Throwable cause) {
		return createException(DefaultErrorCode.getInvalidParamsErrorCode(paramName), options, cause);
	}

	/**
	 * Creates instance of Invalid Params Exception Instance.
	 *
	 * @param paramName the parameter name that is invalidated.
	 * @return the component exception
	 */
	protected final ComponentException createInvalidParamsException(final String paramName) {
		return createInvalidParamsException(paramName, null, null);
	}

	/**
	 * Creates instance of Absent Params Exception Instance.
	 *
	 * @param paramName the parameter name that is not found.
	 * @param options the options used in error message
	 * @param cause the cause
	 * @return the component exception
	 */
	protected final ComponentException createAbsentParamsException(final String paramName,
			Map<String, Object> options, Throwable cause) {
		return createException(DefaultErrorCode.getAbsentParamsErrorCode(paramName), options, cause);
	}

	/**
	 * Creates instance of Absent Params Exception Instance.
	 *
	 * @param paramName the parameter name that is not found.
	 * @return the component exception
	 */
	protected final ComponentException createAbsentParamsException(final String paramName) {
		return createException(DefaultErrorCode.getAbsentParamsErrorCode(paramName));
	}

	/**
	 * Creates the component exception factory for flexible creation.<br>
	 *
	 * @param errorCode the error code
	 * @return the component exception factory
	 */
	protected final ComponentExceptionFactory createExceptionFactory(final IComponentErrorCode errorCode) {
		return new ComponentExceptionFactory(errorCode);
	}

	/**
	 * The factory for creates ComponentException reduly.<br>
	 * このクラスはComponentExceptionの煩雑な生成処理を削減可能とする。<br>
	 * build()時に自動的にexceptio種別を判断する。<br>
	 *
	 */
	protected final class ComponentExceptionFactory {

		private final IComponentErrorCode errorCode;
		private Map<String, Object> options;
		private Throwable cause;

		protected ComponentExceptionFactory(final IComponentErrorCode errorCode) {
			this.errorCode = errorCode;
		}

		/**
		 * Add a option into this factory.
		 *
		 * @param key the option key
		 * @param val the option value
		 * @return this
		 */
		public ComponentExceptionFactory addOption(final String key, final Object val) {
			if (Objects.isNull(options)) {
				options = new HashMap<String, Object>();
			}
			options.put(key, val);
			return this;
		}

		/**
		 * Add options map into this factory.
		 *
		 * @param options the option map.
		 * @return this
		 */
		public ComponentExceptionFactory addOptions(final Map<String, Object> options) {
			// The map is created even for a null argument, so every exception built through
			// createException gets a non-null, possibly empty, options map.
			if (Objects.isNull(this.options)) {
				this.options = new HashMap<String, Object>();
			}
			if (Objects.nonNull(options)) {
				this.options.putAll(options);
			}
			return this;
		}

		/**
		 * Exceptionインスタンスのcauseとして設定する。<br>
		 *
		 * @param cause the cause
		 * @return this
		 */
		public ComponentExceptionFactory setCause(final Throwable cause) {
			this.cause = cause;
			return this;
		}

		/**
		 * Build the ComponentException instance with you set.<br>
		 *
		 * @return the instance of ComponentException represented by this builder.
		 */
		public ComponentException build() {
			// Only INVALID_INPUT yields an invalid-input exception. EXEC_FAILURE and every other
			// type become an exec-failure exception.
			final OperationOutput.ErrorType errorType = errorCode.getType();
			final ComponentException exception;
			switch (errorType) {
			case INVALID_INPUT:
				exception = new ComponentInvalidInputException(toErrorCode(errorCode), options, cause);
				break;
			case EXEC_FAILURE:
				exception = new ComponentExecFailureException(toErrorCode(errorCode), options, cause);
				break;
			default:
				exception = new ComponentExecFailureException(toErrorCode(errorCode), options, cause);
				break;
			}
			return exception;
		}
	}

	/**
	 * Open the universal way of camel exchange.<br>
	 *
	 * @param componentName the component name.
	 * @param hierPart the hier-part that is first part after component name for creating URI.
	 * @param options the option map for creating URI.
	 * @param exchange the exchange that is delive for camel component.
	 * @return the exchange that is returned from this execution.
	 */
	protected final Exchange executeCamelComponent(final String componentName, final String hierPart, Map<String, Object> options, Exchange exchange) {
		// create a camel-component and execute it.
		final String endpointURI = createEndpointURI(componentName, hierPart, options);
		// A new ProducerTemplate is created per call and stopped after the send.
		// ProducerTemplate.send records a processing failure on the exchange instead of throwing,
		// so callers must check exchange.getException(). A failure to stop the template is
		// reported as a system error.
		final CamelContext camelContext = getEndpoint().getCamelContext();
		final ProducerTemplate producerTemplate = camelContext.createProducerTemplate();
		// The caller's exchange is sent and modified in place, and the same instance is returned.
		producerTemplate.send(endpointURI, exchange);
		// Stop it
		try {
			producerTemplate.stop();
		} catch (Exception e) {
			throw new ComponentExecFailureException(createSystemErrorCode(), e);
		}

		return exchange;
	}

	/**
	 * Open the universal way of camel exchange.<br>
	 * body parameter is put into payload of exchange directly.
	 *
	 * @param componentName the component name.
	 * @param hierPart the hier-part that is first part after component name for creating URI.
	 * @param options the option map for creating URI.
	 * @param headers the headers that are stored in exchange. (could be null)
	 * @param properties the properties that are stored in exchange. (could be null)
	 * @param body the body that is stored in exchange.
	 * @return the exchange that is returned from this execution.
	 */
	protected final Exchange executeCamelComponent(final String componentName, final String hierPart, Map<String, Object> options, Map<String, Object> headers,
			Map<String, Object> properties, Object body) {
		// create a camel-component and execute it.
		final String endpointURI = createEndpointURI(componentName, hierPart, options);
		final CamelContext camelContext = getEndpoint().getCamelContext();
		final ProducerTemplate producerTemplate = camelContext.createProducerTemplate();
		final Exchange exchange = new DefaultExchange(camelContext);

		// Null or empty headers and properties are skipped. A null body leaves the new exchange's
		// body unset.
		if (CommonUtils.isNotEmpty(headers)) {
			exchange.getIn().setHeaders(headers);
		}
		if (CommonUtils.isNotEmpty(properties)) {
			properties.entrySet().stream().forEach(e -> exchange.setProperty(e.getKey(), e.getValue()));
		}
		if (Objects.nonNull(body)) {
			exchange.getIn().setBody(body);
		}
		try {
			producerTemplate.send(endpointURI, exchange);
		} catch (RuntimeException e) {
			try {
				producerTemplate.stop();
			} catch (Exception stopError) {
				e.addSuppressed(stopError);
			}
			throw e;
		}
		// Stop it
		try {
			producerTemplate.stop();
		} catch (Exception e) {
			throw new ComponentExecFailureException(createSystemErrorCode(), e);
		}

		return exchange;
	}
	
	/**
	 * Gets the auth token with specified operation input.
	 *
	 * @param inputData the operation input
	 * @return the auth token
	 */
	protected final String getAuthToken(final OperationInput inputData, final String serviceKey) {
		final AuthTokens authTokens = getAuthTokens(inputData);
		// Returns null when the input carries no AuthTokens header.
		return Objects.isNull(authTokens) ? null : authTokens.getFirstToken(serviceKey);
	}

	/**
	 * Gets the auth tokens with specified operation input.
	 *
	 * @param inputData the operation input
	 * @return the auth tokens (null if not found)
	 */
	protected final AuthTokens getAuthTokens(final OperationInput inputData) {
		return inputData.getHeader(AuthTokens.getHeaderName(), AuthTokens.class);
	}

	/**
	 * Gets the value of authentication cookie.<br>
	 * <ul>
	 * <li>If there is a value in the input header of the authentication cookie,
	 * return that one.</li>
	 * <li>If there is a value of API cookie, return the value of it.</li>
	 * <li>Otherwise, return null.</li>
	 * </ul>
	 *
	 * @param inputData the instance of operation input
	 * @return the value of authentication cokkie
	 */
	protected final String getSICloudAuthTicket(final OperationInput inputData) {
		// get a auth cookie that is specified by input.
		final String authCookie = inputData.getHeader(OUT_HEADER_COOKIE, String.class);
		final String apiCookie = inputData.getHttpCookie(IN_HEADER_API_COOKIE_NAME);
		// The header cookie wins when it is not blank. Otherwise the APISID cookie is returned,
		// which may itself be null.
		return StringUtils.isNotBlank(authCookie) ? authCookie : apiCookie;
	}

	/**
	 * Gets the camel component.
	 *
	 * @param <T> the component type
	 * @param cls the class of component
	 *
	 * @return the camel component
	 */
	protected final <T> T getComponent(final Class<T> cls) {
		// Throws ClassCastException if the endpoint's component is not of type cls.
		return cls.cast(endpoint.getComponent());
	}

	/**
	 * Gets the non-empty parameter.
	 *
	 * @param key the key of parameter
	 * @return the non-empty parameter
	 */
	protected final String getNonEmptyParameter(final String key) {
		// An empty string is reported as an invalid parameter, the same as null.
		final String param = getNonNullParameter(key, String.class);
		if (StringUtils.isEmpty(param)) {
			throw createInvalidParamsException(key);
		}
		return param;
	}

	/**
	 * Gets the non-null parameter.
	 *
	 * @param <T> the parameter type
	 * @param key the key of parameter
	 * @param cls the class for casting
	 * @return the non-null parameter
	 */
	protected final <T> T getNonNullParameter(final String key, final Class<T> cls) {
		// An absent key and a present-but-null value give different errors: absent-params versus
		// invalid-params.
		if (!containsParameter(key)) {
			throw createAbsentParamsException(key);
		}
		final T param = getParameter(key, cls);
		if (Objects.isNull(param)) {
			throw createInvalidParamsException(key);
		}
		return param;
	}

	/**
	 * Gets the non-empty parameter.<br>
	 * If parameter is not found, throws exception with specified error message.<br>
	 *
	 * @param key the key of parameter
	 * @return the non-empty parameter
	 */
	protected final String getNonEmptyParameter(final String key, final String errorStr) {
		final String param = getNonNullParameter(key, errorStr, String.class);
		if (StringUtils.isEmpty(param)) {
			throw new ComponentInvalidInputException(createErrorCode(errorStr));
		}
		return param;
	}

	/**
	 * Gets the non-null parameter.<br>
	 * If parameter is not found, throws exception with specified error message.<br>
	 *
	 * @param <T> the parameter type
	 * @param key the key of parameter
	 * @param cls the class for casting
	 * @return the non-null parameter
	 */
	protected final <T> T getNonNullParameter(final String key, final String errorStr, final Class<T> cls) {
		// Does not distinguish an absent key from a null value. Both raise invalid input with the
		// caller's error string.
		final T param = getParameter(key, cls);
		if (Objects.isNull(param)) {
			throw new ComponentInvalidInputException(createErrorCode(errorStr));
		}
		return param;
	}

	/**
	 * Gets the String type of parameter.
	 *
	 * @param key the key of parameter
	 * @return the String type of parameter
	 */
	protected final String getParameter(final String key) {
		return getParameter(key, String.class);
	}
	
	/**
	 * Gets the specified type of parameter.
	 *
	 * @param <T> the parameter type
	 * @param key the key of parameter
	 * @param cls the class for casting
	 * @return the specified type of parameter
	 */
	protected final <T> T getParameter(final String key, final Class<T> cls) {
		// An absent or null value returns null. A value of another type is wrapped in
		// InternalSystemErrorException rather than surfacing as ClassCastException.
		final Object param = endpoint.getParameters().get(key);
		try {
			return Objects.nonNull(param) ? cls.cast(param) : null;
		} catch (ClassCastException e) {
			throw new InternalSystemErrorException(e);
		}
	}
	
	/**
	 * Gets the specified type of parameter.
	 *
	 * @param <T> the parameter type
	 * @param key the key of parameter
	 * @param cls the class for casting
	 * @param defaultValue if not found the key
	 * @return the specified type of parameter
	 */
	protected final <T> T getParameter(final String key, final Class<T> cls, T defaultValue) {
		final Object param = endpoint.getParameters().get(key);
		
		// Unlike getParameter(key, cls), a wrong type here propagates as a plain
		// ClassCastException.
		if(Objects.isNull(param)) {
			return defaultValue;
		}
		
		return cls.cast(param);
	}

	/**
	 * Gets the String type of parameter.
	 *
	 * @param key            the key of parameter
	 * @param defaultValue   default value if not found the key
	 * @return the String type of parameter
	 */
	protected final String getParameter(final String key, final String defaultValue) {
		return getParameter(key, String.class, defaultValue);
	}
	
	/**
	 * Checks the value against the operation's declared parameter definition. A key with no
	 * definition gets no checks. Otherwise the value is read as the declared type, and null is
	 * rejected only when the parameter is required. Types other than Number and String get no
	 * range check. The final cast throws ClassCastException if cls does not fit the declared type.
	 */
	protected final <T> T getParameterWithCheck(final String key, final Class<T> cls) {
		
		final OperationParameter operationParameter = getOperationParameter(key);
		
		if (operationParameter == null) {
			return getParameter(key, cls);
		}
		
		final Object param = getParameter(key, operationParameter.getType());
		
		// If this parameter is null...
		if (param == null) {
			if (operationParameter.isRequired()) {
				throw createInvalidParamsException(key);
			} else {
				return null;
			}
		}
		
		final Number maxLength = operationParameter.getMaxLength();
		final Number minLength = operationParameter.getMinLength();
		
		// Check this parameter by the range.
		if (Number.class.isAssignableFrom(operationParameter.getType())) {
			double dvalue = Number.class.cast(param).doubleValue();
			if (maxLength != null && dvalue > maxLength.doubleValue()) {
				throw createInvalidParamsException(key);
			}
			if (minLength != null && dvalue < minLength.doubleValue()) {
				throw createInvalidParamsException(key);
			}
			
		} else if (String.class.equals(operationParameter.getType())) {
			
			// when param is string, it compares the length with this parameter.
			String text = param.toString();
			// Length counts code points, not UTF-16 units, so one letter plus one emoji counts 2
			// although String.length() gives 3. Bounds are inclusive and read with intValue, so a
			// bound of 2.9 acts as 2.
			int len = codePointCount(text);
			if (maxLength != null && len > maxLength.intValue()) {
				throw createInvalidParamsException(key);
			}
			if (minLength != null && len < minLength.intValue()) {
				throw createInvalidParamsException(key);
			}
			
			// when param is string, it checks the value against the validation regex.
			if (operationParameter.getValidationRegex() != null) {
				// matches() requires the whole text to fit the pattern, not just part of it.
				final Matcher matcher = operationParameter.getValidationRegex().matcher(text);
				if (!matcher.matches()) {
					throw createInvalidParamsException(key);
				}
			}
		}

		return cls.cast(param);
	}
	
	/**
	 * The default applies only to a null from an optional parameter. A missing required one still
	 * throws.
	 */
	protected final <T> T getParameterWithCheck(final String key, T defalutValue, final Class<T> cls) {
		
		T value = getParameterWithCheck(key, cls);
		
		if(Objects.nonNull(value)) {
			return value;
		}else {
			return defalutValue;
		}
	}

	/**
	 * Counts the characters of the text by code points.
	 * @param text text
	 * @return character length
	 */
	private int codePointCount(String text) {
		return text.codePointCount(0, text.length());
	}

	/**
	 * Gets the operation parameter
	 *
	 * @param key            the key of parameter
	 * @return the operation parameter
	 */
	protected final OperationParameter getOperationParameter(final String key) {
		return operationParameterMap.get(key);
	}

	/**
	 * Gets the camel component scheme
	 *
	 * @return the camel component scheme
	 */
	protected final String getScheme() {
		return endpoint.getScheme();
	}

	/**
	 * Loads the credential for the proxy-information via the endpoint.
	 *
	 * @param proxyInfo the proxy-information
	 */
	protected final ProxyInfo loadCredential(final ProxyInfo proxyInfo) {
		// Requires the endpoint to be an AbstractProxyAuthEndpoint. Any other endpoint throws
		// ClassCastException.
		return AbstractProxyAuthEndpoint.class.cast(endpoint).loadCredential(proxyInfo);
	}

	/**
	 * Whether specified parameter is null or not.
	 *
	 * @param key the name of parameter
	 * @return the ture if specified parameter is null.
	 *         false if specified parameter is not null.
	 */
	protected final boolean isNullParameter(final String key) {
		return Objects.isNull(this.endpoint.getParameters().get(key));
	}

	/**
	 * Gets the ComponentInfo indicate the scheme information
	 *
	 * @param locale the locale
	 * @return the ComponentInfo indicate the scheme information
	 */
	protected final ComponentInfo getComponentInfo(Locale locale) {
		return this.endpoint.getComponentInfo(locale);
	}
	
	/**
	 *  Gets Accept-Language
	 * @param inputData Operation Input
	 * @return Accept-Language List (If null, create empty list)
	 */
	protected final List<String> getAcceptLanguages(OperationInput inputData) {
		final String acceptLanguage = inputData.getHttpHeader("Accept-Language");
		if (CommonUtils.isNotEmpty(acceptLanguage)) {
			// Splits on ',' and keeps the text before ';', without trimming or sorting by weight.
			// "en-US;q=0.8, ja" gives ["en-US", " ja"], and the leading space is kept.
			return Arrays.asList(acceptLanguage.split(",")).stream().map(e -> {
				return e.split(";")[0];
			}).collect(Collectors.toList());
		} else {
			return new ArrayList<>();
		}
	}
	
	protected final IComponentOperation getOperation(String operationName) {
		return this.endpoint.getFixOperation(operationName);
	}

	/**
	 * Builds the locale search list from Accept-Language, ordered by weight, with each region tag
	 * followed by its bare language and "en" as the fallback. Example: "ja-JP,en;q=0.5" gives
	 * ["ja_JP", "ja", "en"]. A missing header, no ranges or an unparsable value gives ["en"].
	 */
	protected final String[] getPrimaryLocales(OperationInput inputData) {
		final Map<String, String> httpHeaders = inputData.getHttpHeaders();
		if (Objects.isNull(httpHeaders)) {
			return new String[] { DEFAULT_LOCALE };
		}

		final String acceptLanguage = fixAcceptLanguage(
				httpHeaders.get(OperationInput.toHeaderKey("Accept-Language")));
		if (StringUtils.isEmpty(acceptLanguage)) {
			return new String[] { DEFAULT_LOCALE };
		}

		try {
			final List<Locale.LanguageRange> langList = Locale.LanguageRange.parse(acceptLanguage);
			if (Objects.isNull(langList) || langList.isEmpty()) {
				return new String[] { DEFAULT_LOCALE };
			}
			// Each range adds at most two entries, plus one for the default. The set keeps the
			// first insertion, so an "en" already added by an earlier range keeps its place
			// instead of moving to the end.
			final Set<String> locales = new LinkedHashSet<>(langList.size() * 2 + 1);
			langList.forEach(lang -> {
				final Locale locale = Locale.forLanguageTag(lang.getRange());

				final String language = locale.getLanguage();
				final String localeString = locale.toString();

				// Locale.toString joins language and region with '_', so "ja-JP" becomes "ja_JP".
				// A tag with no region equals its language and is added once.
				if (StringUtils.equals(language, localeString)) {
					locales.add(language);
				} else {
					locales.add(localeString);
					locales.add(language);
				}
			});
			// デフォルトロケールを常に末尾に追加する
			locales.add(DEFAULT_LOCALE);
			return locales.toArray(new String[] {});
		} catch (IllegalArgumentException e) {
			logger.warn(e.getMessage());
			return new String[] { DEFAULT_LOCALE };
		}
	}

	/**
	 * Format the string of accept-language header by removing a hyphen(-)
	 * at the end of the header and before ',' or ';'.
	 *
	 * @param acceptLanguage Accept-Language
	 * @return Formated Accept-Language
	 */
	private String fixAcceptLanguage(String acceptLanguage) {
		if (acceptLanguage == null) {
			return null;
		}

		// Strips a hyphen left dangling at the end or right before ',' or ';', which would
		// otherwise leave an ill-formed range. Example: "ja-,en-;q=0.5" becomes "ja,en;q=0.5".
		String fixed = acceptLanguage.replaceAll("-$", "");

		fixed = fixed.replaceAll("-,", ",");
		fixed = fixed.replaceAll("-;", ";");

		return fixed;
	}

	/**
	 * Execute operation with specified operation input.
	 *
	 * @param inputData the operation input
	 * @return the operation output
	 */
	protected abstract OperationOutput operate(final OperationInput inputData);
	
	/**
	 * Execute operation for On Premise.
	 *
	 * @param inputData the operation input
	 * @return the operation output
	 */
	protected OperationOutput operateMock(final OperationInput inputData) {
		// Default for the on-premise path: it succeeds with a blank output and never calls
		// operate.
		return OperationOutput.OUTPUT_SUCCESS_BLANK;
	}

	/**
	 * Check the validation of the output.<br>
	 * <ul>
	 * <li>If the output is successful, do nothing.</li>
	 * <li>Otherwise, throw a exception according to the error type.</li>
	 * </ul>
	 *
	 * @param result the result
	 */
	private void checkOutput(final OperationOutput result) {
		// A null result and a failed result both become exceptions. An unlisted error type drops
		// the result's error code and reports a system error, keeping only the cause.
		if (Objects.isNull(result)) {
			throw new ComponentExecFailureException(createSystemErrorCode());
		}

		if (!result.isSuccess()) {
			switch (result.getErrorType()) {
			case INVALID_INPUT:
				throw new ComponentInvalidInputException(result.getErrorCode(), result.getCause());
			case EXEC_FAILURE:
				throw new ComponentExecFailureException(result.getErrorCode(), result.getCause());
			default:
				throw new ComponentExecFailureException(createSystemErrorCode(), result.getCause());
			}
		}
	}

	/**
	 * Gets the operation object for this instance.
	 *
	 * @return the operation object depend on operation specified via constructor.
	 */
	private IComponentOperation getOperation() {
		return componentOperation;
	}

	/**
	 * Gets the bool value indicates whether or not to use cookie
	 *
	 * @return the bool value indicates whether or not to use cookie
	 */
	boolean useCookie() {
		// Requires an operation resolved in the constructor. Without one, this throws
		// NullPointerException.
		return componentOperation.useCookie();
	}

	/**
	 * Get the NSP Job Id from Camel Exchange
	 *
	 * @param exchange the exchange for camel context
	 * @return the long value represents job id
	 */
	private Long getJobId(Exchange exchange) {
		// Returns null when the "_jobId_" header is absent.
		return Optional.ofNullable(exchange.getIn().getHeader("_jobId_", Long.class)).orElse(null);
	}
	
	/**
	 * 内蔵コンポーネントを起動するためのエンドポイントURIを作る。
	 * @param componentName   コンポーネント名
	 * @param hierPart        URIの':'以降の階層部分
	 * @param options         URIのクエリ部分
	 * @return 作成されたエンドポイントURI
	 */
	private String createEndpointURI(final String componentName, final String hierPart, final Map<String, Object> options) {
		// Keys and values are appended without encoding, in the map's iteration order. Example:
		// ("file", "/tmp", {fileName=a.txt}) gives "file:/tmp?fileName=a.txt". An '&' inside a
		// value would split it into two options.
		StringBuilder endpointURI = new StringBuilder(componentName);
		endpointURI.append(":").append(hierPart);
		if (CommonUtils.isNotEmpty(options)) {
			endpointURI.append("?");
			final List<String> queryList = new ArrayList<String>();
			options.entrySet().stream().forEach(e -> {
				queryList.add(e.getKey() + "=" + e.getValue());
			});
			endpointURI.append(String.join("&", queryList));
		}
		return endpointURI.toString();
	}

	/**
	 * Creates the system error code.<br>
	 *
	 * @return the error code that means system error.
	 */
	private ErrorCode createSystemErrorCode() {
		return toErrorCode(DefaultErrorCode.EC_INTERNAL_ERROR);
	}

}
