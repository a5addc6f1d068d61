/*
 * Pre-processing step the common filters call for each request, in list order, before the chain.
 */
package com.velralio.nsp.common.web.filter;

import javax.servlet.http.HttpServletRequest;

public interface FilterContextHandler {
	public void handle(HttpServletRequest request);
}
