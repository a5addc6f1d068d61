/*
 * Passes every URL through unchanged, using one shared instance returned by getInstance.
 */
package com.velralio.nsp.common.api.client;

public class DefaultUrlHandler implements UrlHandler{

	private static final DefaultUrlHandler instance = new DefaultUrlHandler();

	public static UrlHandler getInstance(){
		return instance;
	}

	@Override
	public String convert(String url){
		return url;
	}
}
