package com.velralio.nsp.io.util.logger;

import com.velralio.nsp.io.component.framework.OperationParameter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * The Class LogUtils. Tool for filtering log.
 */
public class LogUtils {

	/** The filtered keyword. */
	public static final String FILTERED = "[FILTERED]";

	/**
	 * Instantiates a new log utils.
	 */
	private LogUtils() {

	}

	/** The operating system line separator. */
	public static final String LINE_SEPARATOR = System.getProperty("line.separator");

	/**
	 * Filter filterParameters which set sensitive.
	 *
	 * @param parameters
	 *            the parameters
	 * @param filterParamList
	 *            all the operationParameter in the operation
	 * @return the map filtered
	 */
	public static Map<String, Object> filterParameters(final Map<String, Object> parameters,
			final List<OperationParameter> filterParamList) {

		// A copy is returned and the caller's map is left unchanged.
		Map<String, Object> filteredParameters = new HashMap<>(parameters);

		// Keys that exactly equal an operation parameter's name get FILTERED; others keep their
		// value, e.g. {user=a, password=b} with parameter "password" gives {user=a,
		// password=[FILTERED]}.
		filteredParameters.putAll(parameters.entrySet().stream()
				.filter(e -> filterParamList.stream().anyMatch(p -> p.getName().equals(e.getKey())))
				.collect(Collectors.toMap(e -> e.getKey(), e -> FILTERED)));

		return filteredParameters;
	}

}
