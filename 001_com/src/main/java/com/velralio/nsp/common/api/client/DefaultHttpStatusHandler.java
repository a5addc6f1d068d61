package com.velralio.nsp.common.api.client;

import org.apache.http.HttpStatus;

/**
 * 
 * The default implementation of {@link HttpStatusHandler}.
 */
public class DefaultHttpStatusHandler extends HttpStatusHandler {

	/** The ok status of getting */
	private static final int[] OK_STATUS_GET = new int[] { HttpStatus.SC_OK };

	/** The ok status of posting */
	private static final int[] OK_STATUS_POST = new int[] { HttpStatus.SC_OK, HttpStatus.SC_CREATED,
			HttpStatus.SC_ACCEPTED };

	/** The ok status of patching */
	private static final int[] OK_STATUS_PATCH = new int[] { HttpStatus.SC_OK, HttpStatus.SC_CREATED,
			HttpStatus.SC_ACCEPTED, HttpStatus.SC_NO_CONTENT };

	/** The ok status of putting */
	private static final int[] OK_STATUS_PUT = new int[] { HttpStatus.SC_OK, HttpStatus.SC_CREATED,
			HttpStatus.SC_ACCEPTED, HttpStatus.SC_NO_CONTENT };

	/** The ok status of deleting */
	private static final int[] OK_STATUS_DELETE = new int[] { HttpStatus.SC_OK, HttpStatus.SC_ACCEPTED,
			HttpStatus.SC_NO_CONTENT };

	@Override
	protected int[] getOkStatusGet() {
		return OK_STATUS_GET;
	}

	@Override
	protected int[] getOkStatusPost() {
		return OK_STATUS_POST;
	}

	@Override
	protected int[] getOkStatusPut() {
		return OK_STATUS_PUT;
	}

	@Override
	protected int[] getOkStatusDelete() {
		return OK_STATUS_DELETE;
	}

	@Override
	protected int[] getOkStatusPatch() {
		return OK_STATUS_PATCH;
	}

}
