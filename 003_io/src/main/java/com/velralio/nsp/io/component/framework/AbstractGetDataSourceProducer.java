/*
 * Runs a paged read from a data source. `operate` takes the file from the first body element when
 * there is one, checks limit and offset, and passes the remaining endpoint parameters as the
 * option map to the subclass's `getDataSource`. Its result is wrapped as JSON output. The input is
 * stored first, so `getDataSource` can call `getAuthToken(serviceKey)` during that same call.
 */
package com.velralio.nsp.io.component.framework;

import com.velralio.nsp.io.component.ComponentJsonResult;
import com.velralio.nsp.io.component.framework.resource.DataSourceResource;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public abstract class AbstractGetDataSourceProducer extends AbstractBaseProducer {
	protected static final String PARAM_LIMIT = "limit";
	protected static final String PARAM_OFFSET = "offset";
	protected static final String PARAM_OPTION = "option";

	private final Map<String, Object> parameters;
	/**
	 * Set at the start of `operate`, before `getDataSource` runs; until then
	 * `getAuthToken(String)` returns null.
	 */
	private OperationInput input;

	public AbstractGetDataSourceProducer(AbstractBaseEndpoint endpoint) {
		super(endpoint);
		this.parameters = endpoint.getParameters();
	}

	@Override
	protected final OperationOutput operate(OperationInput input) {
		this.input = input;

		File file = null;
		// With no body element, `file` stays null and is passed to `getDataSource` as null.
		if (!input.isBodyElementEmpty()) {
			file = input.getFirstBodyElement().getFile();
		}

		final int limit = getParameter(PARAM_LIMIT, Integer.class);
		// The limit must be at least 1, while the offset may be 0. For example, limit 0 is
		// rejected but offset 0 passes.
		if (limit <= 0) {
			throw this.createInvalidParamsException(PARAM_LIMIT);
		}

		final int offset = getParameter(PARAM_OFFSET, Integer.class);
		if (offset < 0) {
			throw this.createInvalidParamsException(PARAM_OFFSET);
		}

		// Removed from a copy of the endpoint's map, so the option handed on holds all other
		// parameters but not these two, and the endpoint keeps them for the next exchange.
		final Map<String, Object> option = new HashMap<>(parameters);
		option.remove(PARAM_LIMIT);
		option.remove(PARAM_OFFSET);

		return new OperationOutput(new ComponentJsonResult(this.getDataSource(file, limit, offset, option)));
	}

	protected abstract DataSourceResource getDataSource(File file, int limit, int offset, Map<String, Object> option);

	protected final String getAuthToken(String serviceKey) {
		return Objects.nonNull(input) ? this.getAuthToken(input, serviceKey) : null;
	}

}
