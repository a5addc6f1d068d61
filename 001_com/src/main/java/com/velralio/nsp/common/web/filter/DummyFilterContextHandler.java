/*
 * FilterContextHandler that does nothing, leaving each request untouched.
 */
package com.velralio.nsp.common.web.filter;

import javax.servlet.http.HttpServletRequest;

public class DummyFilterContextHandler implements FilterContextHandler {

	@Override
	public void handle(HttpServletRequest request) {
	}
}
