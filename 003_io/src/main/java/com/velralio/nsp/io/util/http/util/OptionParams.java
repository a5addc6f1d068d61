package com.velralio.nsp.io.util.http.util;

import java.util.HashMap;
import java.util.Map;

/**
 * The Class OptionParams.
 */
public class OptionParams {

	/**
	 * The query.
	 */
	private Map<String, String> query = null;

	/**
	 * The header.
	 */
	private Map<String, String> header = null;

	/**
	 * The body.
	 */
	private String body = null;

	/**
	 * Gets the query.
	 *
	 * @return the query
	 */
	public Map<String, String> getQuery() {
		// Both maps are created lazily, so their getters return null until the first add; the live
		// map is returned.
		return query;
	}

	/**
	 * Gets the header.
	 *
	 * @return the header
	 */
	public Map<String, String> getHeader() {
		return header;
	}

	/**
	 * Gets the body.
	 *
	 * @return the body
	 */
	public String getBody() {
		return body;
	}

	/**
	 * Adds the query.
	 *
	 * @param key   the key
	 * @param value the value
	 */
	public void addQuery(String key, String value) {
		if (null == query) {
			query = new HashMap<String, String>();
		}
		// A repeated key overwrites the earlier value, and HashMap keeps no insertion order.
		query.put(key, value);
	}

	/**
	 * Adds the header.
	 *
	 * @param key   the key
	 * @param value the value
	 */
	public void addHeader(String key, String value) {
		if (null == header) {
			header = new HashMap<String, String>();
		}
		header.put(key, value);
	}

	/**
	 * Sets the body.
	 *
	 * @param body the new body
	 */
	public void setBody(String body) {
		this.body = body;
	}
}
