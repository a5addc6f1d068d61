/*
 * Read-only view a component gets of its input: the IOBody elements from the previous step, that
 * step's result, message headers and properties. Body access delegates to the wrapped IOBody, and
 * iterating the input iterates the body. Header lookups turn dashes into underscores before
 * searching, and HTTP headers and cookies are read from nested maps stored under fixed header
 * keys.
 */
package com.velralio.nsp.io.component.framework;

import com.velralio.nsp.io.component.ComponentJsonResult;
import com.velralio.nsp.io.component.ComponentResult;
import com.velralio.nsp.io.component.IOBody;
import com.velralio.nsp.io.component.IOBodyElement;

import java.util.Collections;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Stream;

import org.apache.commons.lang3.StringUtils;

public final class OperationInput implements Iterable<IOBodyElement> {
	/**
	 * Shared empty body used when the constructor receives null, so body methods can delegate
	 * without null checks.
	 */
	private static final IOBody BLANK_BODY = new IOBody();
	private final IOBody ioBody;
	private final Map<String, Object> headers;
	private final Map<String, Object> properties;

	public OperationInput(OperationInput input) {
		this(input.ioBody, input.headers, input.properties);
	}

	public OperationInput(IOBody ioBody, Map<String, Object> headers, Map<String, Object> properties) {
		this.ioBody = Objects.nonNull(ioBody) ? ioBody : BLANK_BODY;
		this.headers = Objects.nonNull(headers) ? headers : Collections.emptyMap();
		this.properties = properties;
	}

	public final Stream<IOBodyElement> getBodyStream() {
		return ioBody.stream();
	}

	public final IOBodyElement getFirstBodyElement() {
		return ioBody.getFirstElement();
	}

	public final IOBodyElement getLastBodyElement() {
		return ioBody.getLastElement();
	}

	public final IOBodyElement getBodyElement(int index) {
		return ioBody.getElement(index);
	}

	public final boolean isBodyElementEmpty() {
		return ioBody.isElementEmpty();
	}

	public final int getBodyElementSize() {
		return ioBody.getElementSize();
	}

	/**
	 * Falls back to ComponentJsonResult.BLANK when the body carries no result, instead of
	 * returning null.
	 */
	public final ComponentResult getPreviousResult() {
		ComponentResult result = ioBody.getResult();
		return result != null ? result : ComponentJsonResult.BLANK;
	}

	public final <T> T getHeader(String key, Class<T> cls) {
		return cls.cast(headers.get(toHeaderKey(key)));
	}
	
	/**
	 * Reads from the map under "_httpHeaders_" using the key with dashes replaced by underscores,
	 * so stored names must use underscores. Returns null if that map is absent.
	 */
	public final String getHttpHeader(String key) {
		Map<String, String> httpHeaders = (Map<String, String>) headers.get("_httpHeaders_");
		return Objects.nonNull(httpHeaders) ? httpHeaders.get(toHeaderKey(key)) : null;
	}
	
	final Map<String, String> getHttpHeaders() {
		Map<String, String> httpHeaders = (Map<String, String>) headers.get("_httpHeaders_");
		return Objects.nonNull(httpHeaders) ? Collections.unmodifiableMap(httpHeaders) : Collections.emptyMap();
	}
	
	/**
	 * Returns the cookie in "name=value" form: for name "sid", a stored "abc" becomes "sid=abc"
	 * and a stored "sid=abc" is returned as is. A blank or missing value, or a null name, gives
	 * null.
	 */
	public final String getHttpCookie(String name) {
		Map<String, String> httpCookies = (Map)headers.get("_httpCookies_");
		if (Objects.nonNull(name) && Objects.nonNull(httpCookies)) {
			String cookie = httpCookies.get(name);
			return StringUtils.isBlank(cookie) ? null : (cookie.startsWith(name + "=") ? cookie : new StringBuilder(name).append("=").append(cookie).toString());
		} else {
			return null;
		}
	}

	public final String getApplicationId(){
		final String appId = getHttpHeader("X-Client-Id");
		// Falls back to "io-component" when the X-Client-Id header is missing or empty.
		return StringUtils.isNotEmpty(appId) ? appId : "io-component";
	}
	
	/**
	 * Maps "X-Client-Id" to "X_Client_Id"; null and empty keys pass through unchanged.
	 */
	final static String toHeaderKey(String baseKey) {
		return StringUtils.isNotEmpty(baseKey) ? baseKey.replace("-", "_") : baseKey;
	}

	public final <T> T getProperty(String key, Class<T> cls) {
		return cls.cast(properties.get(key));
	}

	@Override
	public final Iterator<IOBodyElement> iterator() {
		return ioBody.iterator();
	}

	final IOBody getBody() {
		return ioBody;
	}
}
