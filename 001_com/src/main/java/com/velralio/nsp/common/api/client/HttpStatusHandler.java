package com.velralio.nsp.common.api.client;

import java.util.Arrays;

/**
 * 
 * The handler of HttpStatus.
 * This handler is for judging http response status is correct or not.
 */
public abstract class HttpStatusHandler {

	/**
	 * @return the ok status of getting
	 */
	protected abstract int[] getOkStatusGet();

	/**
	 * @return the ok status of posting
	 */
	protected abstract int[] getOkStatusPost();

	/**
	 * @return the ok status of putting
	 */
	protected abstract int[] getOkStatusPut();

	/**
	 * @return the ok status of patching
	 */
	protected abstract int[] getOkStatusPatch();

	/**
	 * @return the ok status of deleting
	 */
	protected abstract int[] getOkStatusDelete();

	/**
	 * This handler is for judging http response status is correct or not.
	 * 
	 * @param httpMethod the http methods
	 * @param status the http response status
	 * 
	 * @return correct or not
	 */
	public boolean handle(HttpMethod httpMethod, int status){
		switch(httpMethod){
			case GET:
			case HEAD:
				return searchFromArray(getOkStatusGet(), status);
			case POST:
				return searchFromArray(getOkStatusPost(), status);
			case PUT:
				return searchFromArray(getOkStatusPut(), status);
			case DELETE:
				return searchFromArray(getOkStatusDelete(), status);
			case PATCH:
				return searchFromArray(getOkStatusPatch(), status);
			default:
				throw new IllegalArgumentException("httpMethod is null.");
		}
	}

	/**
	 * Searches a sorted array for the target status.
	 *
	 * @param array the sorted ok statuses
	 * @param target the status to look for
	 * @return is OK?
	 */
	private boolean searchFromArray(int[] array, int target) {
		return Arrays.binarySearch(array, target) >= 0;
	}

}
